package com.briravio.entity;

import java.util.ArrayList;

/**
 * 联系人列表模型
 * 
 *
 */
public class LinkManListModelInfo {
	
	//记录总数
	private int recordcount = 0;
	//联系人列表
	private ArrayList<LinkManListItemInfo> itemlist = new ArrayList<LinkManListItemInfo>();
	
	
	/**
	 * @return the recordcount
	 */
	public int getRecordcount() {
		// The count starts at 0 and does not follow itemlist.size(), so both must be set when
		// filling the model.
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
	public ArrayList<LinkManListItemInfo> getItemlist() {
		// Returns the live list, which starts empty.
		return itemlist;
	}
	/**
	 * @param itemlist the itemlist to set
	 */
	public void setItemlist(ArrayList<LinkManListItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
}
