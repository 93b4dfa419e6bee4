package com.briravio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详细信息模型
 * 
 * 
 */
public class LinkManDetailModelInfo {
	//是否允许修改
	public boolean allowupdate;
	//是否允许删除
	public boolean allowdelete;
	//内容列表
	public List<DetailItemInfo> itemlist = new ArrayList<DetailItemInfo>();

	/**
	 * @return the allowdelete
	 */
	public boolean isAllowdelete() {
		// The fields are public, so they can be changed without these accessors. Both permission
		// flags start as false.
		return allowdelete;
	}

	/**
	 * @param allowdelete the allowdelete to set
	 */
	public void setAllowdelete(boolean allowdelete) {
		this.allowdelete = allowdelete;
	}

	/**
	 * @return the allowupdate
	 */
	public boolean isAllowupdate() {
		return allowupdate;
	}

	/**
	 * @param allowupdate the allowupdate to set
	 */
	public void setAllowupdate(boolean allowupdate) {
		this.allowupdate = allowupdate;
	}

	/**
	 * @return the itemlist
	 */
	public List<DetailItemInfo> getItemlist() {
		// Returns the live list, which starts empty. Changes made through the returned list change
		// this model.
		return itemlist;
	}

	/**
	 * @param itemlist the itemlist to set
	 */
	public void setItemlist(List<DetailItemInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
}
