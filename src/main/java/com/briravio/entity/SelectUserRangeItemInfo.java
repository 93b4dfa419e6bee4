/*
 * One user in a selectable list: a user id, a display name and a checked flag. The checked flag
 * defaults to false and is the only field a selection screen has to toggle.
 */
package com.briravio.entity;

public class SelectUserRangeItemInfo {
	private int userid;
	private String showname;
	private boolean checked;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
