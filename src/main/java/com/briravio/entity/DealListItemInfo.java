/*
 * Describes one row of a trade list: the trade id, time, count, amount, cost and profit, its mode
 * and start and end dates, product text, the user, and the customer and contact it belongs to,
 * plus four flags for which figures to show. The constructor sets every field except timetitle,
 * which stays null until setTimetitle is called. All values are only stored; nothing here
 * computes, parses or checks them.
 */
package com.briravio.entity;

/**
 * 交易信息
 */
public class DealListItemInfo {
	
    /**
     * Not a constructor parameter; code that groups rows under a date heading must call
     * setTimetitle separately, otherwise getTimetitle returns null.
     */
    private String timetitle;//  日期标题
	/**
	 * The four show flags are plain ints with no range check, and they are stored apart from the
	 * figures they govern, so a hidden figure still keeps its value here.
	 */
	private int show_dealamount;// 是否显示交易金额
	private int show_cost;// 是否显示交易成本
	private int show_profit;// 是否显示交易毛利
	private int show_dealcount;// 是否显示交易数量
	private int dealid;// 交易id
	private String dealtime;// 交易时间
	/**
	 * Figures are double here while the deal product classes use float, so copying a value between
	 * them widens or narrows precision.
	 */
	private double dealcount;// 交易数量
	private double dealamount;// 交易金额
	private double cost;// 交易成本
	/**
	 * Profit is stored, not derived; with amount 100 and cost 60 it reads 40 only if the caller
	 * passed 40.
	 */
	private double profit;// 交易毛利
	private int dealmode;// 交易模式
	/**
	 * Dates and the trade time are raw Strings with no parsing, so their format and ordering
	 * depend on whoever fills them.
	 */
	private String dealstartdate;// 交易开始时间
	private String dealenddate;// 交易结束时间
	private String producttext;// 产品文本
	private int userid;// 用户id
	private String username;// 用户账号
	private String realname;// 用户属主姓名
	private int cusid;// 客户id
	private int linkmanid;// 联系人id
	private String linkmanname;// 联系人姓名
	private String cusname;// 客户名称
	/**
	 * Twenty-one parameters, many sharing the types int, double or String; for example, swapping
	 * cusid and linkmanid compiles silently and yields a row pointing at the wrong records.
	 */
	public DealListItemInfo(int show_dealamount, int show_cost,
			int show_profit, int show_dealcount, int dealid, String dealtime,
			double dealcount, double dealamount, double cost, double profit,
			int dealmode, String dealstartdate, String dealenddate,
			String producttext, int userid, String username, String realname,
			int cusid, int linkmanid, String linkmanname, String cusname) {
		// Calls Object's constructor, which Java would call implicitly anyway.
		super();
		this.show_dealamount = show_dealamount;
		this.show_cost = show_cost;
		this.show_profit = show_profit;
		this.show_dealcount = show_dealcount;
		this.dealid = dealid;
		this.dealtime = dealtime;
		this.dealcount = dealcount;
		this.dealamount = dealamount;
		this.cost = cost;
		this.profit = profit;
		this.dealmode = dealmode;
		this.dealstartdate = dealstartdate;
		this.dealenddate = dealenddate;
		this.producttext = producttext;
		this.userid = userid;
		this.username = username;
		this.realname = realname;
		this.cusid = cusid;
		this.linkmanid = linkmanid;
		this.linkmanname = linkmanname;
		this.cusname = cusname;
	}
	public int getShow_dealamount() {
		return show_dealamount;
	}
	public void setShow_dealamount(int show_dealamount) {
		this.show_dealamount = show_dealamount;
	}
	public int getShow_cost() {
		return show_cost;
	}
	public void setShow_cost(int show_cost) {
		this.show_cost = show_cost;
	}
	public int getShow_profit() {
		return show_profit;
	}
	public void setShow_profit(int show_profit) {
		this.show_profit = show_profit;
	}
	public int getShow_dealcount() {
		return show_dealcount;
	}
	public void setShow_dealcount(int show_dealcount) {
		this.show_dealcount = show_dealcount;
	}
	public int getDealid() {
		return dealid;
	}
	public void setDealid(int dealid) {
		this.dealid = dealid;
	}
	public String getDealtime() {
		return dealtime;
	}
	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}
	public double getDealcount() {
		return dealcount;
	}
	public void setDealcount(double dealcount) {
		this.dealcount = dealcount;
	}
	public double getDealamount() {
		return dealamount;
	}
	public void setDealamount(double dealamount) {
		this.dealamount = dealamount;
	}
	public double getCost() {
		return cost;
	}
	public void setCost(double cost) {
		this.cost = cost;
	}
	public double getProfit() {
		return profit;
	}
	public void setProfit(double profit) {
		this.profit = profit;
	}
	public int getDealmode() {
		return dealmode;
	}
	public void setDealmode(int dealmode) {
		this.dealmode = dealmode;
	}
	public String getDealstartdate() {
		return dealstartdate;
	}
	public void setDealstartdate(String dealstartdate) {
		this.dealstartdate = dealstartdate;
	}
	public String getDealenddate() {
		return dealenddate;
	}
	public void setDealenddate(String dealenddate) {
		this.dealenddate = dealenddate;
	}
	public String getProducttext() {
		return producttext;
	}
	public void setProducttext(String producttext) {
		this.producttext = producttext;
	}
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
	public String getLinkmanname() {
		return linkmanname;
	}
	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}
	public String getCusname() {
		return cusname;
	}
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
	/**
	 * Accessors for timetitle sit last, apart from the others, since it is the only field not set
	 * through the constructor.
	 */
	public String getTimetitle() {
		return timetitle;
	}
	public void setTimetitle(String timetitle) {
		this.timetitle = timetitle;
	}
	

}
