/*
 * Plain bean for one sign-in record: when and by whom it was made, where it was made (an address
 * plus longitude and latitude), which customer and contact it concerns, and its text and images.
 * It holds no logic, and each getter returns what its setter last stored.
 */
package com.briravio.action.signin;

public class SigninInfo {
	private String createtime;
	private int userid;
	private String showname;
	private String location_address;
	/**
	 * The coordinates are kept as strings, so nothing here parses them or checks their range.
	 */
	private String location_longitude;
	private String location_latitude;
	/**
	 * The int ids default to 0 until they are set, while the String fields default to null.
	 */
	private int cusid;
	private String cusname;
	private int linkmanid;
	private String linkmanname;
	private String contenttext;
	/**
	 * All images are held in one String, and this class neither splits nor checks it.
	 */
	private String imagelist;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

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

	public String getLocation_address() {
		return location_address;
	}

	public void setLocation_address(String location_address) {
		this.location_address = location_address;
	}

	public String getLocation_longitude() {
		return location_longitude;
	}

	public void setLocation_longitude(String location_longitude) {
		this.location_longitude = location_longitude;
	}

	public String getLocation_latitude() {
		return location_latitude;
	}

	public void setLocation_latitude(String location_latitude) {
		this.location_latitude = location_latitude;
	}

	public int getCusid() {
		return cusid;
	}

	public void setCusid(int cusid) {
		this.cusid = cusid;
	}

	public String getCusname() {
		return cusname;
	}

	public void setCusname(String cusname) {
		this.cusname = cusname;
	}

	public int getLinkmanid() {
		return linkmanid;
	}

	public void setLinkmanid(int linkmanid) {
		this.linkmanid = linkmanid;
	}

	public String getLinkmanname() {
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}

	public String getContenttext() {
		return contenttext;
	}

	public void setContenttext(String contenttext) {
		this.contenttext = contenttext;
	}

	public String getImagelist() {
		return imagelist;
	}

	public void setImagelist(String imagelist) {
		this.imagelist = imagelist;
	}
}
