/*
 * Holds the logged-in user's data: user, server, team and role ids, a user type, the userkey
 * string, names, email, mobile phone and two display switches. shownextcusmenu is a boolean while
 * showproduct is an int, so the two switches are tested in different ways. Getters return whatever
 * was last set, and nothing here checks or stores the values anywhere else.
 */
package com.briravio.entity;

public class UserLoginInfo {
	private int userid;
	private int serverid;
	private String userkey;
	private int teamid;
	private int roleid;
	private int usertype;
	/**
	 * username and realname are the pair TxtUtils.getName chooses from, preferring a non-empty
	 * realname.
	 */
	private String username;
	private String email;
	private String realname;
	private boolean shownextcusmenu;
	/**
	 * showproduct is an int, not a boolean, so callers compare it against numbers. It defaults to
	 * 0.
	 */
	private int showproduct;
	private String mobilephone;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public int getTeamid() {
		return teamid;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public boolean isShownextcusmenu() {
		return shownextcusmenu;
	}

	public void setShownextcusmenu(boolean shownextcusmenu) {
		this.shownextcusmenu = shownextcusmenu;
	}

	public int getShowproduct() {
		return showproduct;
	}

	public void setShowproduct(int showproduct) {
		this.showproduct = showproduct;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
}
