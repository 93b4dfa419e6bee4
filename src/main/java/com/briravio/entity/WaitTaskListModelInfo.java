/*
 * Groups WaitTaskListItemInfo rows with a record count and an int flag.
 */
package com.briravio.entity;

import java.util.ArrayList;

public class WaitTaskListModelInfo {

	private int recordcount;
	
	/**
	 * Starts as an empty list, so getItemlist is non-null unless setItemlist is given null;
	 * callers receive this same list, and recordcount is not derived from its size.
	 */
	private ArrayList<WaitTaskListItemInfo> itemlist=new ArrayList<WaitTaskListItemInfo>();
	
	private int show_specificuser;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getShow_specificuser() {
		return show_specificuser;
	}

	public void setShow_specificuser(int show_specificuser) {
		this.show_specificuser = show_specificuser;
	}

	public ArrayList<WaitTaskListItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<WaitTaskListItemInfo> iteamlist) {
		this.itemlist = iteamlist;
	}
	
}
