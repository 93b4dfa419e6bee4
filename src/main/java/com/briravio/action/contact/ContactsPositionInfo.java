/*
 * Holds one role in the contacts list: its id, its name and the oneabc string, with plain
 * accessors and no checks.
 */
package com.briravio.action.contact;

public class ContactsPositionInfo {
	private int roleid;
	private String rolename;
	private String oneabc;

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

	public String getOneabc() {
		return oneabc;
	}

	public void setOneabc(String oneabc) {
		this.oneabc = oneabc;
	}
}
