/*
 * Serializable holder for one work log comment as read by WorkLogCommentAdapter, with plain
 * getters and setters and no checks.
 */
package com.briravio.action.worklog;

import java.io.Serializable;

public class WorkLogCommentInfo implements Serializable {

	/**
	 * 评论主键
	 */
	private int commentid;
	/**
	 * 父评论主键，0 表示不是回复
	 */
	private int parentid;
	/**
	 * 评论内容
	 */
	private String commentcontent;
	/**
	 * 创建时间
	 */
	private String createtime;
	/**
	 * 评论者主键
	 */
	private int commentuserid;
	/**
	 * 评论人
	 */
	private String commentshowname;

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	/**
	 * WorkLogCommentAdapter treats 0 as a top-level comment and every other value as a reply when
	 * building the row title.
	 */
	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	/**
	 * Kept as the raw string and passed to TimeUtil.getTimeStr2 for display; no parsing happens
	 * here.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCommentuserid() {
		return commentuserid;
	}

	public void setCommentuserid(int commentuserid) {
		this.commentuserid = commentuserid;
	}

	public String getCommentshowname() {
		return commentshowname;
	}

	public void setCommentshowname(String commentshowname) {
		this.commentshowname = commentshowname;
	}
}
