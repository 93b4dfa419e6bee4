/*
 * Holds one custom category entry: text, a color and its name, a bold flag, a sort order and an
 * int value. Being Serializable, it can travel in an Intent or Bundle extra.
 */
package com.briravio.action.common;

public class CustomClassInfo implements java.io.Serializable {
	private String text;
	private String color;
	private String colorname;
	private int bold;
	/**
	 * Boxed, so it stays null when unset, while the int fields default to 0.
	 */
	private Integer sort;
	private int value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorname() {
		return colorname;
	}

	public void setColorname(String colorname) {
		this.colorname = colorname;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		this.bold = bold;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
