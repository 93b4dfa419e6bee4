/*
 * Groups a trade's DealProductDetailInfo lines with two flags, documented as 0 or 1, telling
 * whether unit cost and discounted unit price are shown. With no constructor, both flags start at
 * 0 and the list at null.
 */
package com.briravio.entity;

import java.util.ArrayList;

/**
 * 交易产品内容
 */
public class DealProductContentInfo {
	
	private int showunitcost;//是否显示成本单价 0|1
	private int showunitprice;//是否显示折扣单价  0|1
	
	private ArrayList<DealProductDetailInfo> itemlist;//交易产品内容详情列表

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

	public ArrayList<DealProductDetailInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<DealProductDetailInfo> itemlist) {
		this.itemlist = itemlist;
	}
	

}
