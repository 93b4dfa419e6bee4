/*
 * One customer search result: an id, a custype code and a name, held as plain fields with getters
 * and setters.
 */
package com.briravio.entity;

public class CusSearchItemInfo {
	private int cusid;
	private int custype;
	private String cusname;

	public int getCusid() {
		return cusid;
	}

	public void setCusid(int cusid) {
		this.cusid = cusid;
	}

	public int getCustype() {
		return custype;
	}

	public void setCustype(int custype) {
		this.custype = custype;
	}

	public String getCusname() {
		return cusname;
	}

	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
}
