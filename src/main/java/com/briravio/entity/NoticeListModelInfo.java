/*
 * Carries one schedule list result: the items, a total record count and an int flag for whether
 * adding is shown.
 */
package com.briravio.entity;

import java.util.List;

/**
 * 今日日程模型信息
 * 
 * 
 */
public class NoticeListModelInfo {
	/**
	 * This list is public and has no initializer, so it is null until set and callers must check
	 * before iterating.
	 */
	public List<NoticeListItemInfo> itemlist;
	// 表示是否有新增
	private int show_add;

	private int recordcount;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getShow_add() {
		return show_add;
	}

	public void setShow_add(int show_add) {
		this.show_add = show_add;
	}

	public List<NoticeListItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<NoticeListItemInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
