/*
 * Holds one list response: a record count and an int flag named showeditbutton, both defaulting to
 * 0, and CheckBoxListInfo items, which stay null until setItemlist is called.
 */
package com.briravio.entity;

import java.util.List;

public class CheckBoxListModel {

	private int recordcount = 0;

	private int showeditbutton = 0;

	private List<CheckBoxListInfo> itemlist;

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

	public List<CheckBoxListInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<CheckBoxListInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
