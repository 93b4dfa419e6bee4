/*
 * Ties an int icon to a task name and a task id. The constructor takes icon, then name, then id.
 * Because icon and id are both ints, swapping them still compiles.
 */
package com.briravio.entity;

public class TaskStateInfo {
	private int icon;
	private String taskName;
	private int taskId;

	public TaskStateInfo() {
	}

	public TaskStateInfo(int icon, String taskName, int taskId) {
		this.icon = icon;
		this.taskName = taskName;
		this.taskId = taskId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
}
