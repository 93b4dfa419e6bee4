/*
 * Holds one task's detail as private fields, each with a getter and setter that store and return
 * the value unchanged, with no validation or derived values. Until a setter runs, ints read 0,
 * booleans false, and the Strings and commentlist null, so an unset value can't be told apart from
 * one set to 0, false or null. Its fields overlap WaitTaskListItemInfo's by name and type, and it
 * adds files, the comment list, two boolean flags and several text fields.
 */
package com.briravio.entity;

import java.util.List;

public class WaitTaskDetailInfo {

	private int nodeid;
	
	private int taskid;
	
	private String files;
	
	/**
	 * The getter takes the is-prefix form, so it is named isIsmyexecute while the setter is
	 * setIsmyexecute.
	 */
	private boolean ismyexecute;
	
	/**
	 * setCommentlist keeps the caller's list reference itself, so later changes to that list show
	 * through getCommentlist.
	 */
	private List<CommentInfo> commentlist;
	
	/**
	 * Stored on its own; nothing here keeps it equal to commentlist's size, so after either setter
	 * runs the two may disagree.
	 */
	private int commentcount;
	
	private int completeid;
	
	/**
	 * executedatetext and executedate are separate Strings; neither is computed from the other,
	 * and no date format is checked.
	 */
	private String executedatetext;
	
	private String executedate;
	
	private String tipstime;
	
	private int userid;
	
	private String tasktypetext;
	
	private boolean multiuserexecute;
	
	private String createman;
	
	private int stateid;
	
	private String createtime;
	
	private String tasktitle;
	
	private int tasktype;
	
	private String taskmode;
	
	private String executeman;
	
	private String taskcontent;
	
	private int objid;
	
	private String objname;
	
	/**
	 * objid2 and objname2 are set independently of objid and objname and of each other; nothing
	 * checks that an id and a name belong together.
	 */
	private int objid2;
	
	private String objname2;
	
	public int getNodeid() {
		return nodeid;
	}

	public boolean isIsmyexecute() {
		return ismyexecute;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	public void setIsmyexecute(boolean ismyexecute) {
		this.ismyexecute = ismyexecute;
	}

	public List<CommentInfo> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentInfo> commentlist) {
		this.commentlist = commentlist;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getCompleteid() {
		return completeid;
	}

	public void setCompleteid(int completeid) {
		this.completeid = completeid;
	}

	public String getExecutedatetext() {
		return executedatetext;
	}

	public void setExecutedatetext(String executedatetext) {
		this.executedatetext = executedatetext;
	}

	public String getExecutedate() {
		return executedate;
	}

	public void setExecutedate(String executedate) {
		this.executedate = executedate;
	}

	public String getTipstime() {
		return tipstime;
	}

	public void setTipstime(String tipstime) {
		this.tipstime = tipstime;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getTasktypetext() {
		return tasktypetext;
	}

	public void setTasktypetext(String tasktypetext) {
		this.tasktypetext = tasktypetext;
	}

	public boolean isMultiuserexecute() {
		return multiuserexecute;
	}

	public void setMultiuserexecute(boolean multiuserexecute) {
		this.multiuserexecute = multiuserexecute;
	}

	public int getStateid() {
		return stateid;
	}

	public void setStateid(int stateid) {
		this.stateid = stateid;
	}

	public int getTasktype() {
		return tasktype;
	}

	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}

	public String getCreateman() {
		return createman;
	}

	public void setCreateman(String createman) {
		this.createman = createman;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTasktitle() {
		return tasktitle;
	}

	public void setTasktitle(String tasktitle) {
		this.tasktitle = tasktitle;
	}

	public String getTaskmode() {
		return taskmode;
	}

	public void setTaskmode(String taskmode) {
		this.taskmode = taskmode;
	}

	public String getExecuteman() {
		return executeman;
	}

	public void setExecuteman(String executeman) {
		this.executeman = executeman;
	}

	public String getTaskcontent() {
		return taskcontent;
	}

	public void setTaskcontent(String taskcontent) {
		this.taskcontent = taskcontent;
	}

	public int getObjid() {
		return objid;
	}

	public void setObjid(int objid) {
		this.objid = objid;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public int getObjid2() {
		return objid2;
	}

	public void setObjid2(int objid2) {
		this.objid2 = objid2;
	}

	public String getObjname2() {
		return objname2;
	}

	public void setObjname2(String objname2) {
		this.objname2 = objname2;
	}
	
}
