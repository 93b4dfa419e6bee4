/*
 * Holds one record of a message exchange: the message, recipient and record ids, and the sender's
 * id, user name and real name. It also holds a creation time, a read marker and the text. The
 * nine-argument constructor fills every field. The no-argument constructor leaves defaults for
 * setter use.
 */
package com.briravio.entity;

public class MsgRecordDetailInfo {
	private int messageid;
	private int touserid;
	private int recordid;
	private int fromuserid;
	/**
	 * fromusername and fromrealname can be passed to TxtUtils.getName, which prefers the real name
	 * when it is not empty.
	 */
	private String fromusername;
	private String fromrealname;
	private String createtime;
	/**
	 * read is an int marker, as in MessageListItemInfo, so the caller decides which values mean
	 * read.
	 */
	private int read;
	private String messagecontent;

	public MsgRecordDetailInfo() {
	}

	/**
	 * Arguments are positional, and the first four are all ints. Swapping messageid, touserid,
	 * recordid or fromuserid still compiles, so call sites must keep this exact order.
	 */
	public MsgRecordDetailInfo(int messageid, int touserid, int recordid, int fromuserid, String fromusername, String fromrealname, String createtime, int read, String messagecontent) {
		this.messageid = messageid;
		this.touserid = touserid;
		this.recordid = recordid;
		this.fromuserid = fromuserid;
		this.fromusername = fromusername;
		this.fromrealname = fromrealname;
		this.createtime = createtime;
		this.read = read;
		this.messagecontent = messagecontent;
	}

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public int getTouserid() {
		return touserid;
	}

	public void setTouserid(int touserid) {
		this.touserid = touserid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getFromrealname() {
		return fromrealname;
	}

	public void setFromrealname(String fromrealname) {
		this.fromrealname = fromrealname;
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

	public String getMessagecontent() {
		return messagecontent;
	}

	public void setMessagecontent(String messagecontent) {
		this.messagecontent = messagecontent;
	}
}
