/*
 * Holds one row of the new-deal list, carrying both field-row data (labels, shown value, required
 * and repeat flags, data type) and product-row data (product, stock, cost, price, count, quoted
 * price, unit, remark) in one flat object. NewDealAdapter checks level to decide which half
 * applies and reads only that half. All state is plain fields with getters and setters and no
 * validation.
 */
package com.briravio.action.deal;

/**
 * 新建交易展示(转换)Item
 */
public class NewDealShowItem {
	/**
	 * 1 makes NewDealAdapter draw a field row; any other value draws a product row.
	 */
	private int level;// 节点等级
	private int tag;// 节点标签
	private String fieldtext;// 字段显示名
	private String fieldname;// 字段名称
	private String contenttext;// 选择项

	/**
	 * Text the adapter puts in a field row's content view, except when datatype is orderno.
	 */
	private String showtext;// 实际显示内容

	private int isrepeat;// 是否可以重复
	/**
	 * Only 1 marks the field required in the adapter; 0 or any other value hides the marker.
	 */
	private int ismust;// 是否必填
	/**
	 * Must be non-null for level-1 rows, since the adapter calls equals on it; the value orderno
	 * gets fixed text.
	 */
	private String datatype;// 字段类型

	private int productid;
	private String productname;
	private float stock;// 产品库存
	private float unitcost;// 单价成本
	private float unitprice;// 单价售价
	private float dealcount;// 产品数量
	private float dealprice;// 报价/售价
	private int unit;// 产品单位ID
	private String unittext;// 产品单位
	/**
	 * Null, empty or a single space hides the remark in the adapter.
	 */
	private String remark;// 备注
	/**
	 * Not set by the constructor: every new item starts at -1 and changes only through
	 * setDefaultvalue.
	 */
	private int defaultvalue = -1;// 默认值

	/**
	 * Arguments follow field declaration order, with five floats side by side from stock to
	 * dealprice, so swapping two of them still compiles and silently mixes up the amounts.
	 */
	public NewDealShowItem(int level, int tag, String fieldtext,
			String fieldname, String contenttext, String showtext,
			int isrepeat, int ismust, String datatype, int productid,
			String productname, float stock, float unitcost, float unitprice,
			float dealcount, float dealprice, int unit, String unittext,
			String remark) {
		super();
		this.level = level;
		this.tag = tag;
		this.fieldtext = fieldtext;
		this.fieldname = fieldname;
		this.contenttext = contenttext;
		this.showtext = showtext;
		this.isrepeat = isrepeat;
		this.ismust = ismust;
		this.datatype = datatype;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getFieldtext() {
		return fieldtext;
	}

	public void setFieldtext(String fieldtext) {
		this.fieldtext = fieldtext;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getContenttext() {
		return contenttext;
	}

	public void setContenttext(String contenttext) {
		this.contenttext = contenttext;
	}

	public String getShowtext() {
		return showtext;
	}

	public void setShowtext(String showtext) {
		this.showtext = showtext;
	}

	public int getIsrepeat() {
		return isrepeat;
	}

	public void setIsrepeat(int isrepeat) {
		this.isrepeat = isrepeat;
	}

	public int getIsmust() {
		return ismust;
	}

	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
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

	public int getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(int defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
}
