package com.briravio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我创建的任务列表模型
 * 
 *
 */
public class MyCreateTaskModelInfo {
	//记录总数
	public int recordcount = 0;
	//我创建的任务列表项
	public List<MyCreateTaskItemInfo> itemlist = new ArrayList<MyCreateTaskItemInfo>();
	
	
	/**
	 * @return the recordcount
	 */
	public int getRecordcount() {
		// The fields are public, so they can be changed without these accessors. The count starts
		// at 0 and is not tied to itemlist.size().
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
	public List<MyCreateTaskItemInfo> getItemlist() {
		// Returns the live list, which starts empty.
		return itemlist;
	}
	/**
	 * @param itemlist the itemlist to set
	 */
	public void setItemlist(List<MyCreateTaskItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
}
