/*
 * Represents one message in a list: its id, a type code, title, content, a creation time string, a
 * read marker, two index ids and a sender user id. read is an int, not a boolean, so the caller
 * decides which numbers count as read. messagetype, indexid and indexid2 have no meaning inside
 * this class, and all of them default to 0.
 */
package com.briravio.entity;

public class MessageListItemInfo {
	private int messageid;
	private int messagetype;
	private String title;
	private String content;
	private String createtime;
	private int read;
	private int indexid;
	private int indexid2;
	private int fromuserid;

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getIndexid() {
		return indexid;
	}

	public void setIndexid(int indexid) {
		this.indexid = indexid;
	}

	public int getIndexid2() {
		return indexid2;
	}

	public void setIndexid2(int indexid2) {
		this.indexid2 = indexid2;
	}

	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}
}
