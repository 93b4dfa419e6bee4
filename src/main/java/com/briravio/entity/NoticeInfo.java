/*
 * Full view of one notice: title, creation time, content, creator, a time limit, a show_del int
 * and an imagelist string. imagelist is a single string, so any list packed inside it must be
 * split by the caller. This class does not interpret show_del. All the strings are null until set.
 */
package com.briravio.entity;

public class NoticeInfo {
	private String title;
	private String createtime;
	private String content;
	private String createman;
	private String timelimit;
	private int show_del;
	private String imagelist;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateman() {
		return createman;
	}

	public void setCreateman(String createman) {
		this.createman = createman;
	}

	public String getTimelimit() {
		return timelimit;
	}

	public void setTimelimit(String timelimit) {
		this.timelimit = timelimit;
	}

	public int getShow_del() {
		return show_del;
	}

	public void setShow_del(int show_del) {
		this.show_del = show_del;
	}

	public String getImagelist() {
		return imagelist;
	}

	public void setImagelist(String imagelist) {
		this.imagelist = imagelist;
	}
}
