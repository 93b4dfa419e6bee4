package com.briravio.entity;

import java.util.ArrayList;

/**
 * Both fields are public and also have accessors, so writes may bypass the setters. The count is
 * not tied to the list size.
 */
public class MessageListModelInfo {
	public int recordcount = 0;
    public ArrayList<MessageListItemInfo> itemlist = new ArrayList<MessageListItemInfo>();
	
	/**
	 * @return the recordcount
	 */
	public int getRecordcount() {
		return recordcount;
	}
	/**
	 * @param recordcount the recordcount to set
	 */
	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
	/**
	 * @return the itemlist
	 */
	public ArrayList<MessageListItemInfo> getItemlist() {
		return itemlist;
	}
	/**
	 * @param itemlist the itemlist to set
	 */
	public void setItemlist(ArrayList<MessageListItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
    
}
