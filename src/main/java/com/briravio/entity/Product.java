/*
 * One product entry: id, name, price, unit and a selected flag. The id and price are strings, so
 * the price can hold any text and must be parsed before any arithmetic. selected starts false.
 */
package com.briravio.entity;

public class Product {
	private String productid;
	private String productname;
	private String price;
	private String unit;
	private boolean selected;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
