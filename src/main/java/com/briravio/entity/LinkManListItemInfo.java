/*
 * Holds one linkman row: a numeric id, a real name, jobs, an isfirst marker, a call name and
 * several contact strings. isfirst is a string rather than a boolean, so its meaning depends on
 * the text stored. Nothing is validated, and getters return exactly what was set, or null.
 */
package com.briravio.entity;

public class LinkManListItemInfo {
	private int linkid;
	private String realname;
	private String jobs;
	private String isfirst;
	private String callname;
	/**
	 * The phone and email fields are free-form strings. No normalizing happens here, so
	 * Utils.OnyKeeyNumber can be applied to the phones before dialing.
	 */
	private String mobilephone;
	private String workphone;
	private String email;
	private String qq;

	public int getLinkid() {
		return linkid;
	}

	public void setLinkid(int linkid) {
		this.linkid = linkid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public String getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}

	public String getCallname() {
		return callname;
	}

	public void setCallname(String callname) {
		this.callname = callname;
	}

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
