/*
 * Same shape as CheckBoxListModel but for ConfigFieldInfo items: the count and the edit flag
 * default to 0, and the item list is null until set.
 */
package com.briravio.entity;

import java.util.List;

public class ConfigFieldModel {
	
	private int  recordcount=0;
	
	private int showeditbutton=0;
	
	private List<ConfigFieldInfo> itemlist;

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

	public List<ConfigFieldInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<ConfigFieldInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
	

}
