package com.briravio.entity;

import java.util.LinkedList;

/**
 * 客户经理端对话记录
 * 
 *
 */
public class MsgRecordInfo {
	
	//记录数
	private int recordcount;
	//来自
	private String fromshowname;
	//信息项列表
	private LinkedList<MsgRecordDetailInfo> itemlist;
	
	
	/**
	 * @return the recordcount
	 */
	public int getRecordcount() {
		// The record count is independent of the item list and stays 0 until set.
		return recordcount;
	}
	/**
	 * @param recordcount the recordcount to set
	 */
	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
	/**
	 * @return the fromshowname
	 */
	public String getFromshowname() {
		return fromshowname;
	}
	/**
	 * @param fromshowname the fromshowname to set
	 */
	public void setFromshowname(String fromshowname) {
		this.fromshowname = fromshowname;
	}
	/**
	 * @return the itemlist
	 */
	public LinkedList<MsgRecordDetailInfo> getItemlist() {
		// Unlike the other list models, itemlist has no initial value. This returns null until
		// setItemlist is called.
		return itemlist;
	}
	/**
	 * @param itemlist the itemlist to set
	 */
	public void setItemlist(LinkedList<MsgRecordDetailInfo> itemlist) {
		this.itemlist = itemlist;
	}

	
}
