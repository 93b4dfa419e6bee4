/*
 * Holds one work log entry as Gson fills it from the response's item list. The field names must
 * match the JSON keys, since no naming annotations are used. Numbers missing from the JSON stay 0
 * and missing strings stay null. The fragment reads logid to open the detail screen, and the whole
 * object is handed to the adapter for display.
 */
package com.briravio.action.worklog;

public class WorkLogInfo {
	/**
	 * Handed to WorkLogDetailActivity as the "logid" extra when its row is tapped.
	 */
	private int logid;
	private int isprivate;
	private int commentcount;
	private String title;
	private String logcontent;
	private String typetext;
	private String createtime;
	private String committime;
	private int userid;
	private String showname;

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public int getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(int isprivate) {
		this.isprivate = isprivate;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogcontent() {
		return logcontent;
	}

	public void setLogcontent(String logcontent) {
		this.logcontent = logcontent;
	}

	public String getTypetext() {
		return typetext;
	}

	public void setTypetext(String typetext) {
		this.typetext = typetext;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCommittime() {
		return committime;
	}

	public void setCommittime(String committime) {
		this.committime = committime;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

}
