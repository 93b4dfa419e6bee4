/*
 * Pairs a comment count with a list of CommentInfo entries; the list starts empty, so it is null
 * only if null is passed to the setter.
 */
package com.briravio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来表示评论的列表
 */
public class CommentModelInfo {

	private int recordcount;

	private List<CommentInfo> itemlist = new ArrayList<CommentInfo>();

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public List<CommentInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<CommentInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
