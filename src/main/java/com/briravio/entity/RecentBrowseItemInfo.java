package com.briravio.entity;

/**
 * 最近浏览项
 * 
 * 
 */
public class RecentBrowseItemInfo {

	/**
	 * 浏览的客户编号
	 */
	private int cusid;
	/**
	 * 浏览的客户类型
	 */
	private int custype;
	/**
	 * 浏览的客户名称
	 */
	private String cusname;
	/**
	 * 浏览客户管理权名称
	 */
	private String viewname;

	/**
	 * @return the cusid
	 */
	public int getCusid() {
		// The customer id and custype are stored separately. The meaning of custype codes is not
		// defined here.
		return cusid;
	}

	/**
	 * @param cusid
	 *            the cusid to set
	 */
	public void setCusid(int cusid) {
		this.cusid = cusid;
	}

	/**
	 * @return the custype
	 */
	public int getCustype() {
		return custype;
	}

	/**
	 * @param custype
	 *            the custype to set
	 */
	public void setCustype(int custype) {
		this.custype = custype;
	}

	/**
	 * @return the cusname
	 */
	public String getCusname() {
		return cusname;
	}

	/**
	 * @param cusname
	 *            the cusname to set
	 */
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}

	/**
	 * @return the viewname
	 */
	public String getViewname() {
		// viewname is display text only. Nothing here links it to cusid or keeps them in step.
		return viewname;
	}

	/**
	 * @param viewname
	 *            the viewname to set
	 */
	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

}
