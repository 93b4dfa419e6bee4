/*
 * Carries one comment: its id, author name, creation time, text, and a parent user id and name.
 * The time stays an unparsed string. Setters store values with no checks.
 */
package com.briravio.entity;

public class CommentInfo {
	private int commentid;
	private String commentusername;
	private String createtime;
	private String commentcontent;
	/**
	 * Because parentuserid is a primitive int, it reads as 0 until set, while parentusername reads
	 * as null.
	 */
	private int parentuserid;
	private String parentusername;

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public String getCommentusername() {
		return commentusername;
	}

	public void setCommentusername(String commentusername) {
		this.commentusername = commentusername;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public int getParentuserid() {
		return parentuserid;
	}

	public void setParentuserid(int parentuserid) {
		this.parentuserid = parentuserid;
	}

	public String getParentusername() {
		return parentusername;
	}

	public void setParentusername(String parentusername) {
		this.parentusername = parentusername;
	}
}
