/*
 * Wraps a single permission flag that stays false until setCan sets it true.
 */
package com.norvedor.smarteducation.bean;

public class CanPermit {
	private boolean can;

	public boolean isCan() {
		return can;
	}

	public void setCan(boolean can) {
		this.can = can;
	}
	
	
}
