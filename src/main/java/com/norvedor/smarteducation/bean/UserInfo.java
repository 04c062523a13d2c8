/*
 * A Serializable record of the logged-in user whose fields are all Strings or ints, so Java
 * serialization writes it as it is. Most fields are read-only. head_img, mobile_phone, telephone
 * and email have setters, so edits to those four can be applied to this object without replacing
 * it.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * The logged-in user, as the server sends it at login; the field names are the server's keys.
 * permissions and push_type are bit masks.
 */
public class UserInfo implements Serializable {

	private String user_id;
	private String login_id;
	private String login_pwd;
	private String true_name;
	private String nick_name;
	/**
	 * sex is an int with no range check here; sex, user_type and status all default to 0 when
	 * unset.
	 */
	private int sex;
	private String head_img;
	private String sign_img;
	private String mobile_phone;
	private String telephone;
	private String email;
	private String card_no;
	/**
	 * Read as a bit mask: a value of 6 (binary 110) has bits 2 and 4 set, and a bit b is tested
	 * with (permissions & b) != 0.
	 */
	private int permissions;
	/**
	 * push_type is tested the same way; a value of 0 has no bits set.
	 */
	private int push_type;
	private int user_type;
	private int status;

	public String getUser_id() {
		return user_id;
	}

	public String getLogin_id() {
		return login_id;
	}

	public String getLogin_pwd() {
		return login_pwd;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public int getSex() {
		return sex;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getSign_img() {
		return sign_img;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCard_no() {
		return card_no;
	}

	public int getPermissions() {
		return permissions;
	}

	public int getPush_type() {
		return push_type;
	}

	public int getUser_type() {
		return user_type;
	}

	public int getStatus() {
		return status;
	}
}
