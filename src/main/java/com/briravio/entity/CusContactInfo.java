/*
 * Holds a mobile phone, work phone, home phone, email and linkman name. Every field starts as an
 * empty string, so getters return an empty string rather than null until a setter stores something
 * else. That includes storing null, which the setters accept.
 */
package com.briravio.entity;

public class CusContactInfo {
	private String mobilephone = "";
	private String workphone = "";
	private String homephone = "";
	private String email = "";
	private String linkmanname = "";

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getWorkphone() {
		return workphone;
	}

	public void setWorkphone(String workphone) {
		this.workphone = workphone;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLinkmanname() {
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}
}
