/*
 * Holds one product's fields with no logic, validation or conversion: each getter returns exactly
 * what its setter stored. Counts and prices are Strings, so any arithmetic or formatting on them
 * needs parsing by the caller, while the id, image id and show_ flags are ints that default to 0
 * when never set.
 */
package com.briravio.action.product;

public class ProductInfo {

	/**
	 * 产品实体
	 */
	private int productid;
	private int imagefid;

	/**
	 * These String fields stay null until set.
	 */
	private String productname;
	private String stockcount;
	private String dealcount;
	private String unitprice;
	private String dealpricesum;
	
	/**
	 * The four show_ ints pair by name with the four value fields above; nothing in this class
	 * reads them.
	 */
	private int show_stockcount;
	private int show_dealcount;
	private int show_unitprice;
	private int show_dealpricesum;
	
	/**
	 * Get 方法
	 */
	public int getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public int getImagefid() {
		return imagefid;
	}

	public String getStockcount() {
		return stockcount;
	}

	public String getDealcount() {
		return dealcount;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public String getDealpricesum() {
		return dealpricesum;
	}

	public int getShow_stockcount() {
		return show_stockcount;
	}

	public int getShow_dealcount() {
		return show_dealcount;
	}

	public int getShow_unitprice() {
		return show_unitprice;
	}

	public int getShow_dealpricesum() {
		return show_dealpricesum;
	}

	/**
	 * Set 方法
	 */
	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setImagefid(int imagefid) {
		this.imagefid = imagefid;
	}

	public void setStockcount(String stockcount) {
		this.stockcount = stockcount;
	}

	public void setDealcount(String dealcount) {
		this.dealcount = dealcount;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public void setDealpricesum(String dealpricesum) {
		this.dealpricesum = dealpricesum;
	}

	public void setShow_stockcount(int show_stockcount) {
		this.show_stockcount = show_stockcount;
	}

	public void setShow_dealcount(int show_dealcount) {
		this.show_dealcount = show_dealcount;
	}

	public void setShow_unitprice(int show_unitprice) {
		this.show_unitprice = show_unitprice;
	}

	public void setShow_dealpricesum(int show_dealpricesum) {
		this.show_dealpricesum = show_dealpricesum;
	}

}
