/*
 * Carries a product list result: a total record count, an int flag for whether adding is shown,
 * and the product items.
 */
package com.briravio.entity;

import java.util.List;

/**
 * 产品模型
 * 
 * 
 */
public class ProductInfo {

	/**
	 * 记录数
	 */
	private int recordcount;
	/**
	 * 是否新增
	 */
	private int showadd;
	/**
	 * 产品列表
	 */
	private List<Product> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getShowadd() {
		return showadd;
	}

	public void setShowadd(int showadd) {
		this.showadd = showadd;
	}

	/**
	 * This returns null until setItemlist is called, because the list field has no initializer.
	 */
	public List<Product> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<Product> itemlist) {
		this.itemlist = itemlist;
	}

}
