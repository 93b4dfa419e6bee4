/*
 * Bundles one trade's customer id, customer type, contact id, customer name and two salesperson
 * ids with a list of detail items. All seven values are supplied together at construction, and
 * setters allow later changes.
 */
package com.briravio.entity;

import java.util.ArrayList;

/**
 * 交易详情信息
 */
public class DealDetailInfo {
	
	private int cusid;//客户id
	private int custype;//客户类型
	private int linkmanid;//联系人id
	private String cusname;//客户名称
	private int userid;//业务员id
	/**
	 * Kept apart from userid, so the salesperson recorded for the trade and the one the customer
	 * belongs to can hold different ids.
	 */
	private int cususerid;//客户所属业务员id
	
	/**
	 * May be null or empty; nothing here checks either case, so readers of getItemlist must handle
	 * both.
	 */
	private ArrayList<DealDetailItemInfo> itemlist;//交易详情内容列表

	public DealDetailInfo(int cusid, int custype, int linkmanid,
			String cusname, int userid, int cususerid,
			ArrayList<DealDetailItemInfo> itemlist) {
		this.cusid = cusid;
		this.custype = custype;
		this.linkmanid = linkmanid;
		this.cusname = cusname;
		this.userid = userid;
		this.cususerid = cususerid;
		// The caller's list reference is stored as is, so later changes to that list also show
		// through getItemlist.
		this.itemlist = itemlist;
	}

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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getCususerid() {
		return cususerid;
	}

	public void setCususerid(int cususerid) {
		this.cususerid = cususerid;
	}

	public ArrayList<DealDetailItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<DealDetailItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
	

}
