/*
 * Holds a record count, an allownextedit value kept as an int, and a list of CustomClassInfo
 * items, with plain getters and setters and no checks.
 */
package com.briravio.action.common;

import java.util.List;

public class CustomClassModel {
	private int recordcount, allownextedit;
	private List<CustomClassInfo> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getAllownextedit() {
		return allownextedit;
	}

	public void setAllownextedit(int allownextedit) {
		this.allownextedit = allownextedit;
	}

	public List<CustomClassInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<CustomClassInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
