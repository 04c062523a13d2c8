/*
 * Wraps one TacketsEntity in words_result, which stays null until setWords_result is called.
 */
package com.norvedor.smarteducation.approval.bean;

public class TacketsBean {

	private TacketsEntity words_result;

	public TacketsEntity getWords_result() {
		return words_result;
	}

	public void setWords_result(TacketsEntity words_result) {
		this.words_result = words_result;
	}

}
