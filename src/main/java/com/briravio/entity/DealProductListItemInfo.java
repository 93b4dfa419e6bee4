/*
 * Holds one editable product line of a trade: product id and name, stock, unit cost, discounted
 * unit price, count, amount, a unit given both as an int value and as text, and a remark. Unlike
 * DealProductDetailInfo it also carries the product id, stock and unit value. All ten values come
 * through the constructor and may change through setters.
 */
package com.briravio.entity;

/**
 * 交易产品集合对象
 */
public class DealProductListItemInfo {
	
	private int productid;//产品id
	private String productname;//产品名称
	/**
	 * Stock is only stored; nothing here compares dealcount against it, so a count above stock is
	 * accepted.
	 */
	private float stock;//库存
	private float unitcost;//成本单价
	private float unitprice;//折扣单价
	private float dealcount;//交易数量
	/**
	 * Stored as given, not computed from unitprice and dealcount.
	 */
	private float dealprice;//交易金额
	/**
	 * The unit int and unittext are stored separately, and nothing keeps them in step, so changing
	 * one with its setter leaves the other as it was.
	 */
	private int unit;//单位值
	private String unittext;//单位文本
	private String remark;//备注
	public DealProductListItemInfo(int productid, String productname,
			float stock, float unitcost, float unitprice, float dealcount,
			float dealprice, int unit, String unittext, String remark) {
		// Calls Object's constructor, which Java would call implicitly anyway.
		super();
		this.productid = productid;
		this.productname = productname;
		this.stock = stock;
		this.unitcost = unitcost;
		this.unitprice = unitprice;
		this.dealcount = dealcount;
		this.dealprice = dealprice;
		this.unit = unit;
		this.unittext = unittext;
		this.remark = remark;
	}
	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public float getStock() {
		return stock;
	}
	public void setStock(float stock) {
		this.stock = stock;
	}
	public float getUnitcost() {
		return unitcost;
	}
	public void setUnitcost(float unitcost) {
		this.unitcost = unitcost;
	}
	public float getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(float unitprice) {
		this.unitprice = unitprice;
	}
	public float getDealcount() {
		return dealcount;
	}
	public void setDealcount(float dealcount) {
		this.dealcount = dealcount;
	}
	public float getDealprice() {
		return dealprice;
	}
	public void setDealprice(float dealprice) {
		this.dealprice = dealprice;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public String getUnittext() {
		return unittext;
	}
	public void setUnittext(String unittext) {
		this.unittext = unittext;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	

}
