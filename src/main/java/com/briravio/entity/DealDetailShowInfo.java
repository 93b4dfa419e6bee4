/*
 * Holds one displayable line of trade detail, joining a heading part (level, title, content) to
 * the same seven product fields as DealProductDetailInfo, plus two flags for showing unit cost and
 * discounted unit price. All twelve values come through the constructor in declaration order, and
 * setters allow later edits.
 */
package com.briravio.entity;

/**
 * 显示的交易详情信息
 */
public class DealDetailShowInfo {
	
	private int level;//级别
	private String title;//标题
	private String content;//内容
	/**
	 * The two show flags are plain ints; nothing here limits them to 0 or 1, although
	 * DealProductContentInfo documents the same pair as 0|1.
	 */
	private int showunitcost;//是否显示成本单价
	private int showunitprice;//是否显示折扣单价
	
	private String productname;//产品名称
	/**
	 * Amounts use float, so a value such as 0.1 is not stored exactly, and sums built from many
	 * lines can drift by small fractions.
	 */
	private float unitcost;//成本单价
	private float unitprice;//折扣单价
	private float dealcount;//交易数量
	private String unittext;//单位文本
	/**
	 * dealprice is stored as given, not computed from unitprice and dealcount; with unitprice 2.5
	 * and dealcount 4 it is 10 only if the caller passed 10.
	 */
	private float dealprice;//交易金额
	private String remark;//备注
	
	/**
	 * Four of the parameters are float and several are String, so swapping two of the same type
	 * compiles without any error; keep the argument order exactly as declared.
	 */
	public DealDetailShowInfo(int level, String title, String content,
			int showunitcost, int showunitprice, String productname,
			float unitcost, float unitprice, float dealcount, String unittext,
			float dealprice, String remark) {
		this.level = level;
		this.title = title;
		this.content = content;
		this.showunitcost = showunitcost;
		this.showunitprice = showunitprice;
		this.productname = productname;
		this.unitcost = unitcost;
		this.unitprice = unitprice;
		this.dealcount = dealcount;
		this.unittext = unittext;
		this.dealprice = dealprice;
		this.remark = remark;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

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
