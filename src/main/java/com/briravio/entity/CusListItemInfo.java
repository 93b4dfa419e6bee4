/*
 * Holds one customer row: ids, name and type, latest follow-up text and time, contact fields,
 * owner names, deal amount and profit, and int flags for showing each contact field. All accessors
 * store or return values with no checks.
 */
package com.briravio.entity;

public class CusListItemInfo {

	private int cusid;
	
	/**
	 * The String fields all start null, since none has an initializer.
	 */
	private String cusname;
	
	/**
	 * custype is a bare int; no allowed values are defined here.
	 */
	private int custype;
	
	/**
	 * The time is kept as text; no parsing or format check happens here.
	 */
	private String lastfollowtime;
	
	private String linkmanname;
	
	/**
	 * Phone and email fields are stored as given, with no format checks.
	 */
	private String mobilephone;
	
	private String workphone;
	
	private String email;
	
	private String statetext;
	
	private String lastfollow;
	
	private String lastfollowmodetext;
	
	private String lastfollowshowname;
	

	/**
	 * dealamount and profit are float, so amounts keep only about seven significant digits.
	 */
	private float dealamount;//成交金额
	
	private float profit;//利润
	
	/**
	 * Defaults to 0 like the other int ids, so an unset id reads as 0.
	 */
	private int shareid;//原客户ID
	
	private String realname;//负责人

	private String username;//负责人用户名

	/**
	 * userid is stored apart from username and realname, and nothing keeps the three consistent.
	 */
	private int userid;
	
	/**
	 * Each show_ flag is an int stored apart from the value it governs; no check links a flag to
	 * whether that field is empty.
	 */
	private int show_mobilephone;//是否显示电话号码
	
	private int show_workphone;//是否显示座机
	
	private int show_email;//是否显示邮箱
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getRealname()
	{
		return realname;
	}

	public void setRealname(String realname)
	{
		this.realname = realname;
	}

	public int getShareid()
	{
		return shareid;
	}

	public void setShareid(int shareid)
	{
		this.shareid = shareid;
	}

	public int getCusid()
	{
		return cusid;
	}

	public void setCusid(int cusid)
	{
		this.cusid = cusid;
	}

	public String getCusname()
	{
		return cusname;
	}

	public void setCusname(String cusname)
	{
		this.cusname = cusname;
	}

	public int getCustype()
	{
		return custype;
	}

	public void setCustype(int custype)
	{
		this.custype = custype;
	}

	public String getLastfollowtime()
	{
		return lastfollowtime;
	}

	public void setLastfollowtime(String lastfollowtime)
	{
		this.lastfollowtime = lastfollowtime;
	}

	public String getLinkmanname()
	{
		return linkmanname;
	}

	public void setLinkmanname(String linkmanname)
	{
		this.linkmanname = linkmanname;
	}

	public String getMobilephone()
	{
		return mobilephone;
	}

	public void setMobilephone(String mobilephone)
	{
		this.mobilephone = mobilephone;
	}

	public String getWorkphone()
	{
		return workphone;
	}

	public void setWorkphone(String workphone)
	{
		this.workphone = workphone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getStatetext()
	{
		return statetext;
	}

	public void setStatetext(String statetext)
	{
		this.statetext = statetext;
	}

	public String getLastfollow()
	{
		return lastfollow;
	}

	public void setLastfollow(String lastfollow)
	{
		this.lastfollow = lastfollow;
	}

	public String getLastfollowmodetext()
	{
		return lastfollowmodetext;
	}

	public void setLastfollowmodetext(String lastfollowmodetext)
	{
		this.lastfollowmodetext = lastfollowmodetext;
	}

	public String getLastfollowshowname()
	{
		return lastfollowshowname;
	}

	public void setLastfollowshowname(String lastfollowshowname)
	{
		this.lastfollowshowname = lastfollowshowname;
	}

	/**
	 * Returns the float unchanged; no rounding or currency handling is done.
	 */
	public float getDealamount()
	{
		return dealamount;
	}

	public void setDealamount(float dealamount)
	{
		this.dealamount = dealamount;
	}

	public float getProfit()
	{
		return profit;
	}

	public void setProfit(float profit)
	{
		this.profit = profit;
	}

	/**
	 * @return the show_mobilephone
	 */
	public int getShow_mobilephone() {
		return show_mobilephone;
	}

	/**
	 * @param show_mobilephone the show_mobilephone to set
	 */
	public void setShow_mobilephone(int show_mobilephone) {
		this.show_mobilephone = show_mobilephone;
	}

	/**
	 * @return the show_workphone
	 */
	public int getShow_workphone() {
		return show_workphone;
	}

	/**
	 * @param show_workphone the show_workphone to set
	 */
	public void setShow_workphone(int show_workphone) {
		this.show_workphone = show_workphone;
	}

	/**
	 * @return the show_email
	 */
	public int getShow_email() {
		return show_email;
	}

	/**
	 * @param show_email the show_email to set
	 */
	public void setShow_email(int show_email) {
		this.show_email = show_email;
	}
	
}
