/*
 * Collects a trade's DealProductListItemInfo lines together with two show flags and totals for
 * cost and amount. With no constructor, the numbers start at 0 and the list at null.
 */
package com.briravio.entity;

import java.util.ArrayList;

/**
 * 交易产品集合信息
 */
public class DealProductListInfo {
	
	private int showunitcost;//是否显示成本单价
	private int showunitprice;//是否显示折扣单价
	/**
	 * Totals are set by callers and never recomputed from itemlist; after the list changes they
	 * must be updated to match, for example lines of 10 and 5 need setTotalamount(15).
	 */
	private float totalcost;//合计成本
	private float totalamount;//合计金额
	
	private ArrayList<DealProductListItemInfo> itemlist;//交易产品集合

	public int getShowunitcost() {
		return showunitcost;
	}

	public void setShowunitcost(int showunitcost) {
		this.showunitcost = showunitcost;
	}

	public int getShowunitprice() {
		return showunitprice;
	}

	public void setShowunitprice(int showunitprice) {
		this.showunitprice = showunitprice;
	}

	public ArrayList<DealProductListItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<DealProductListItemInfo> itemlist) {
		this.itemlist = itemlist;
	}

	public float getTotalcost() {
		return totalcost;
	}

	public void setTotalcost(float totalcost) {
		this.totalcost = totalcost;
	}

	public float getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(float totalamount) {
		this.totalamount = totalamount;
	}
	

}
