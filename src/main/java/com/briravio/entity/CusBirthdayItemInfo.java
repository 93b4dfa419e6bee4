/*
 * Holds one birthday entry: its own id, a customer id and a linkman id, their names, and the
 * birthday, start date and end date. All dates are strings kept exactly as set, so any comparison
 * or formatting is up to the caller. The ints default to 0 and the strings to null.
 */
package com.briravio.entity;

public class CusBirthdayItemInfo {
	private int birid;
	private int cusid;
	private int linkmanid;
	private String cusname;
	private String linkmanname;
	private String birthday;
	private String startdate;
	private String enddate;

	public int getBirid() {
		return birid;
	}

	public void setBirid(int birid) {
		this.birid = birid;
	}

	public int getCusid() {
		return cusid;
	}

	public void setCusid(int cusid) {
		this.cusid = cusid;
	}

	public int getLinkmanid() {
		return linkmanid;
	}

	public void setLinkmanid(int linkmanid) {
		this.linkmanid = linkmanid;
	}

	public String getCusname() {
		return cusname;
	}

	public void setCusname(String cusname) {
		this.cusname = cusname;
	}

	public String getLinkmanname() {
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
