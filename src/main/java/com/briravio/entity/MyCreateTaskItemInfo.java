/*
 * One task in a list of created tasks: its id, creation time, an execute-date title, an
 * execute-man title and content. Both titles are strings, so the date there is whatever text was
 * set, not a parsed value. taskid defaults to 0.
 */
package com.briravio.entity;

public class MyCreateTaskItemInfo {
	private int taskid;
	private String createtime;
	private String executedatetitle;
	private String executemantitle;
	private String content;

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

	public String getExecutedatetitle() {
		return executedatetitle;
	}

	public void setExecutedatetitle(String executedatetitle) {
		this.executedatetitle = executedatetitle;
	}

	public String getExecutemantitle() {
		return executemantitle;
	}

	public void setExecutemantitle(String executemantitle) {
		this.executemantitle = executemantitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
