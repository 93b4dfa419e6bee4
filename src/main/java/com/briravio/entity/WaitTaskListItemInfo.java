/*
 * Carries one row of a task list as plain fields whose getters and setters store and return values
 * unchanged. Its fields match WaitTaskDetailInfo's by name and type, except username, realname and
 * timetitle, which appear only here. WaitTaskListModelInfo collects these rows in its itemlist.
 * Dates are held as Strings, so no parsing or format check happens here.
 */
package com.briravio.entity;

public class WaitTaskListItemInfo {

	/**
	 * A stored count, not computed; this row holds no comment list to check it against.
	 */
	private int commentcount;
	
	private int taskid;
	
	private String createtime;
	
	private int userid;
	
	/**
	 * username and realname are separate strings with no fallback from one to the other, so either
	 * may be null when unset.
	 */
	private String username;
	
	private String realname;
	
	private String timetitle;
	
	private int tasktype;
	
	/**
	 * objid and objid2 pair with objname and objname2 only by naming; each of the four is set on
	 * its own and nothing checks that they agree.
	 */
	private int objid;
	
	private int objid2;
	
	private String objname;
	
	private String objname2;
	
	private String tasktitle;
	
	private String executedate;
	
	private int nodeid;
	
	private int stateid;
	
	private int completeid;

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTimetitle() {
		return timetitle;
	}

	public void setTimetitle(String timetitle) {
		this.timetitle = timetitle;
	}

	public int getTasktype() {
		return tasktype;
	}

	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}

	public int getObjid() {
		return objid;
	}

	public void setObjid(int objid) {
		this.objid = objid;
	}

	public int getObjid2() {
		return objid2;
	}

	public void setObjid2(int objid2) {
		this.objid2 = objid2;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getObjname2() {
		return objname2;
	}

	public void setObjname2(String objname2) {
		this.objname2 = objname2;
	}

	public String getTasktitle() {
		return tasktitle;
	}

	public void setTasktitle(String tasktitle) {
		this.tasktitle = tasktitle;
	}

	public String getExecutedate() {
		return executedate;
	}

	public void setExecutedate(String executedate) {
		this.executedate = executedate;
	}

	public int getNodeid() {
		return nodeid;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	public int getStateid() {
		return stateid;
	}

	public void setStateid(int stateid) {
		this.stateid = stateid;
	}

	public int getCompleteid() {
		return completeid;
	}

	public void setCompleteid(int completeid) {
		this.completeid = completeid;
	}

}
