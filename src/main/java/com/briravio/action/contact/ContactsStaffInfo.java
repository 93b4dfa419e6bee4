/*
 * Holds one staff member from the contacts: the ids and names of the user, group and role, plus
 * phone, email and the oneabc string. ChangeCusAdapter builds a row's text from realname and
 * username through TxtUtils.getName.
 */
package com.briravio.action.contact;

public class ContactsStaffInfo {
	/**
	 * The int ids default to 0 when never set, and the strings default to null.
	 */
	private int userid;
	private String username;
	private String realname;
	private int groupid;
	private String groupname;
	private int roleid;
	private String rolename;
	private String mobilephone;
	private String email;
	private String oneabc;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOneabc() {
		return oneabc;
	}

	public void setOneabc(String oneabc) {
		this.oneabc = oneabc;
	}
}
