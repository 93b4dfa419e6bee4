/*
 * Holds the ints tasktype, stateid and completeid plus a text string for one list row, each with a
 * plain getter and setter and no checks; unset ints read 0 and text reads null.
 */
package com.briravio.entity;

public class WaitTaskExcuteUserListItemInfo {

	private int tasktype;
	
	private String text;
	
	private int stateid;
	
	private int completeid;

	public int getTasktype() {
		return tasktype;
	}

	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
