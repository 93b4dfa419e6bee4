/*
 * Holds one work log's detail as Gson parses it from the detail reply, matching JSON keys to field
 * names, and travels whole between screens in its Serializable form. The detail screen reads most
 * fields through the getters but reads commentlist directly. An isprivate value of 0 marks a
 * shared log, for which recipients and commit time are shown.
 */
package com.briravio.action.worklog;

import java.io.Serializable;
import java.util.List;

public class WorkLogDetailModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the class version of the serialized form constant across
	 * recompiles.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public because the loading thread reads it directly; it is null when the reply lacks it, and
	 * then the detail screen receives no loaded message.
	 */
	public List<WorkLogCommentInfo> commentlist;

	/** 日志id */
	private int logid;
	/** 创建人id */
	private int userid;
	/** 创建人username */
	private String username;
	/** 创建人realname */
	private String realname;
	/** 是否私有 */
	private int isprivate;
	/** 标题 */
	private String title;
	/** 内容 */
	private String logcontent;
	/** 附件 */
	private String files;
	/** 类型 */
	private int typeid;

	/**
	 * Display text for the log type, shown as-is by the detail screen.
	 */
	private String typetext;

	/** 创建时间 */
	private String createtime;
	/** 提交时间 */
	private String committime;
	/** 评论数量 */
	private int commentcount;

	/** 所有接受指定人群id(可有多个,半角逗号分割) */
	private String targetrange = "";
	/** 所有接受指定人群名称群(可有多个,以半角逗号分割) */
	private String targetrangename = "";

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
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

	/**
	 * On the detail screen 0 shows recipients and commit time, and 1 makes edit and delete visible
	 * even to the creator.
	 */
	public int getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(int isprivate) {
		this.isprivate = isprivate;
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

	/**
	 * A comma-separated attachment string: the detail screen counts its pieces and hands the whole
	 * string to the attachment screen.
	 */
	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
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

	/**
	 * Only decides whether the creator sees the comment section; the displayed count comes from
	 * the list size.
	 */
	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public String getTargetrange() {
		return targetrange;
	}

	public void setTargetrange(String targetrange) {
		this.targetrange = targetrange;
	}

	/**
	 * Comma-separated names; the detail screen replaces each comma with "、" for display.
	 */
	public String getTargetrangename() {
		return targetrangename;
	}

	public void setTargetrangename(String targetrangename) {
		this.targetrangename = targetrangename;
	}

	public List<WorkLogCommentInfo> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<WorkLogCommentInfo> commentlist) {
		this.commentlist = commentlist;
	}

}
