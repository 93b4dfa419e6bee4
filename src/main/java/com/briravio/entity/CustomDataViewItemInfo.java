/*
 * Holds one selectable filter entry: a display text paired with an integer id, both set by the
 * constructor and changeable through setters.
 */
package com.briravio.entity;

/**
 * 自定义筛选对象
 */
public class CustomDataViewItemInfo {
	
	private String text;//项目文本
	private int showid;//项目id
	
	public CustomDataViewItemInfo(String text , int showid)
	{
		this.text = text;
		this.showid = showid;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getShowid() {
		return showid;
	}
	public void setShowid(int showid) {
		this.showid = showid;
	}
	
	

}
