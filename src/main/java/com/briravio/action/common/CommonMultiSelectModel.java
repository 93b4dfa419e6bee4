/*
 * Holds a record count, a showeditbutton value kept as an int, and a list of CommonMultiSelectInfo
 * items, with plain getters and setters and no checks.
 */
package com.briravio.action.common;

import java.util.List;

public class CommonMultiSelectModel {
	private int recordcount, showeditbutton;
	private List<CommonMultiSelectInfo> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getShoweditbutton() {
		return showeditbutton;
	}

	public void setShoweditbutton(int showeditbutton) {
		this.showeditbutton = showeditbutton;
	}

	public List<CommonMultiSelectInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<CommonMultiSelectInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
