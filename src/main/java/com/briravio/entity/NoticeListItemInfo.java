/*
 * One row of a notice list: an id, a read flag, a title, content in ncontent, and a creation time.
 * Unlike MessageListItemInfo, read here is a real boolean, and it defaults to false.
 */
package com.briravio.entity;

public class NoticeListItemInfo {
	private int nid;
	private boolean read;
	private String title;
	private String ncontent;
	private String createtime;

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNcontent() {
		return ncontent;
	}

	public void setNcontent(String ncontent) {
		this.ncontent = ncontent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
