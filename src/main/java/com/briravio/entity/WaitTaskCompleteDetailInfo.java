/*
 * One state entry of a task: a state id, a creation time, content, a user name and a real name.
 * username and realname can be passed to TxtUtils.getName, which picks the real name when it is
 * not empty. stateid defaults to 0.
 */
package com.briravio.entity;

public class WaitTaskCompleteDetailInfo {
	private int stateid;
	private String createtime;
	private String content;
	private String username;
	private String realname;

	public int getStateid() {
		return stateid;
	}

	public void setStateid(int stateid) {
		this.stateid = stateid;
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
}
