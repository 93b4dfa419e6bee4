/*
 * Describes one row of a message screen: a flag, an int icon, a content string and a count. The
 * four-argument constructor sets every field at once. The empty constructor leaves false, 0, null
 * and 0.
 */
package com.briravio.entity;

public class MessageUIItemInfo {
	private boolean flag;
	private int icon;
	private String content;
	private int count;

	public MessageUIItemInfo() {
	}

	public MessageUIItemInfo(boolean flag, int icon, String content, int count) {
		this.flag = flag;
		this.icon = icon;
		this.content = content;
		this.count = count;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
