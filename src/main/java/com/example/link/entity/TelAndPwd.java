package com.example.link.entity;

/**
 * The phone number and password kept for automatic login.
 */
public class TelAndPwd {
	/**
	 * Both fields stay null until set, and no setter checks the format.
	 */
	String tel;
	String pwd;

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
