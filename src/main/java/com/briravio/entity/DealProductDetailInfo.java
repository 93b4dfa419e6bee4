/*
 * Holds one product line of a trade: name, unit cost, discounted unit price, count, unit text,
 * amount and remark. All seven values come through the constructor, and setters allow later edits.
 */
package com.briravio.entity;

/**
 * 交易产品内容详情对象
 */
public class DealProductDetailInfo {
	
	private String productname;//产品名称
	/**
	 * Prices and counts are float, the same types as the matching fields of DealDetailShowInfo, so
	 * values copy between the two without conversion.
	 */
	private float unitcost;//成本单价
	private float unitprice;//折扣单价
	private float dealcount;//交易数量
	private String unittext;//单位文本
	/**
	 * dealprice is stored as given rather than computed, so it matches unitprice times dealcount
	 * only if the caller made it so.
	 */
	private float dealprice;//交易金额
	private String remark;//备注
	
	/**
	 * Four float parameters follow one another, so a swapped pair, such as unitcost with
	 * unitprice, compiles without warning.
	 */
	public DealProductDetailInfo(String productname, float unitcost,
			float unitprice, float dealcount, String unittext, float dealprice,
			String remark) {
		this.productname = productname;
		this.unitcost = unitcost;
		this.unitprice = unitprice;
		this.dealcount = dealcount;
		this.unittext = unittext;
		this.dealprice = dealprice;
		this.remark = remark;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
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

	public String getUnittext() {
		return unittext;
	}

	public void setUnittext(String unittext) {
		this.unittext = unittext;
	}

	public float getDealprice() {
		return dealprice;
	}

	public void setDealprice(float dealprice) {
		this.dealprice = dealprice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	

}
