/*
 * Carries one customer's detail: permission flags, per-category counts, deal amount, main contact
 * fields and a list of DetailItemInfo rows. The accessors only store and return values, with no
 * checks or derived fields.
 */
package com.briravio.entity;

import java.util.List;

public class CusDetailModelInfo {
	
	/**
	 * allowdelete and allowupdate are public and also have accessors, so they can be changed
	 * directly without going through the setters.
	 */
	public int allowdelete;
	
	public int allowupdate;
	
	private int followcount;// 跟进次数，也就是跟进记录
	
	private int linkmancount;// 联系人列表
	
	private int complaintscount;// 投诉列表
	
	private int oddscount;// 机会列表
	
	private int dealcount;// 成交次数
	
	/**
	 * Contact fields are plain strings, null until set, with no format checks.
	 */
	private String mobilephone;
	
	private String email;
	
	private String workphone;
	
	private String linkmanname;
	
	/**
	 * The show_ fields are ints rather than booleans; nothing here limits them to 0 or 1.
	 */
	private int show_changeuser;
	
	private int show_receive;
	
	private int show_changeuser_publiccus;
	
	/**
	 * Stored as double here, while the list row type keeps its deal amount as float.
	 */
	private double dealamount;// 成交金额
	
	private int feescount; // 回款数
	
	/**
	 * userid defaults to 0, so an unset value cannot be told apart from an id of 0.
	 */
	private int userid;
	
	/**
	 * Null until setItemlist is called; the getter returns the stored list itself, so changes made
	 * through it affect this object.
	 */
	private List<DetailItemInfo> itemlist;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAllowdelete()
	{
		return allowdelete;
	}

	public void setAllowdelete(int allowdelete)
	{
		this.allowdelete = allowdelete;
	}
	public int getAllowupdate()
	{
		return allowupdate;
	}

	public void setAllowupdate(int allowupdate)
	{
		this.allowupdate = allowupdate;
	}
	public int getFollowcount()
	{
		return followcount;
	}

	public void setFollowcount(int followcount)
	{
		this.followcount = followcount;
	}

	public int getLinkmancount()
	{
		return linkmancount;
	}

	public void setLinkmancount(int linkmancount)
	{
		this.linkmancount = linkmancount;
	}

	public int getComplaintscount()
	{
		return complaintscount;
	}

	public void setComplaintscount(int complaintscount)
	{
		this.complaintscount = complaintscount;
	}

	public int getOddscount()
	{
		return oddscount;
	}

	public void setOddscount(int oddscount)
	{
		this.oddscount = oddscount;
	}

	public int getDealcount()
	{
		return dealcount;
	}

	public void setDealcount(int dealcount)
	{
		this.dealcount = dealcount;
	}

	/**
	 * Returns the stored double as is; no rounding is applied.
	 */
	public double getDealamount()
	{
		return dealamount;
	}

	public void setDealamount(double dealamount)
	{
		this.dealamount = dealamount;
	}

	public int getFeescount()
	{
		return feescount;
	}

	public void setFeescount(int feescount)
	{
		this.feescount = feescount;
	}

	public List<DetailItemInfo> getItemlist()
	{
		return itemlist;
	}

	public void setItemlist(List<DetailItemInfo> itemlist)
	{
		this.itemlist = itemlist;
	}

	public String getMobilephone()
	{
		return mobilephone;
	}

	public void setMobilephone(String mobilephone)
	{
		this.mobilephone = mobilephone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getWorkphone()
	{
		return workphone;
	}

	public void setWorkphone(String workphone)
	{
		this.workphone = workphone;
	}

	public String getLinkmanname()
	{
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname)
	{
		this.linkmanname = linkmanname;
	}

	/**
	 * @return the show_changeuser
	 */
	public int getShow_changeuser()
	{
		return show_changeuser;
	}

	/**
	 * @param show_changeuser
	 *            the show_changeuser to set
	 */
	public void setShow_changeuser(int show_changeuser)
	{
		this.show_changeuser = show_changeuser;
	}

	/**
	 * @return the show_receive
	 */
	public int getShow_receive()
	{
		return show_receive;
	}

	/**
	 * @param show_receive
	 *            the show_receive to set
	 */
	public void setShow_receive(int show_receive)
	{
		this.show_receive = show_receive;
	}

	/**
	 * @return the show_changeuser_publiccus
	 */
	public int getShow_changeuser_publiccus()
	{
		return show_changeuser_publiccus;
	}

	/**
	 * @param show_changeuser_publiccus
	 *            the show_changeuser_publiccus to set
	 */
	public void setShow_changeuser_publiccus(int show_changeuser_publiccus)
	{
		this.show_changeuser_publiccus = show_changeuser_publiccus;
	}

}
