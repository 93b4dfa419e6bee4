/*
 * Pairs a title with a list of CurAttrSecondItemInfo entries. The setter stores the list reference
 * it is given, and the getter returns null until one is set.
 */
package com.briravio.entity;

public class CurAttrItemInfo {
	private String title;
	private java.util.List<CurAttrSecondItemInfo> itemlist;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public java.util.List<CurAttrSecondItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(java.util.List<CurAttrSecondItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
}
