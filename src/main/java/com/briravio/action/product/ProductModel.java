/*
 * Gson fills this model from a list reply, matching JSON keys to field names. Keys missing from
 * the reply leave ints at 0 and references null. For showproduct, 0 sends the user out of the
 * product screen.
 */
package com.briravio.action.product;

import java.util.List;

public class ProductModel {
	private int recordcount;
	private int currentshowid;
	private String currentshowtext;
	private String sortname;
	private String sortmode;
	private int showproduct;
	/**
	 * 1 shows the add button; any other value gives it zero width.
	 */
	private int showadd;
	/**
	 * Null when the reply has no list; the activity then keeps loading more pages on.
	 */
	private List<ProductInfo> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getCurrentshowid() {
		return currentshowid;
	}

	public void setCurrentshowid(int currentshowid) {
		this.currentshowid = currentshowid;
	}

	public String getCurrentshowtext() {
		return currentshowtext;
	}

	public void setCurrentshowtext(String currentshowtext) {
		this.currentshowtext = currentshowtext;
	}

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortmode() {
		return sortmode;
	}

	public void setSortmode(String sortmode) {
		this.sortmode = sortmode;
	}

	public int getShowproduct() {
		return showproduct;
	}

	public void setShowproduct(int showproduct) {
		this.showproduct = showproduct;
	}

	public int getShowadd() {
		return showadd;
	}

	public void setShowadd(int showadd) {
		this.showadd = showadd;
	}

	public List<ProductInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<ProductInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
