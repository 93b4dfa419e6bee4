/*
 * Holds a text label and two ints, img and msg, set only by the constructor and read through
 * getters, since there are no setters.
 */
package com.briravio.entity;

public class WorkbenchInfo {
	
	private String text;
	
	private int img;
	
	private int msg;
	
	public WorkbenchInfo(String text, int img, int msg) {
		super();
		this.text = text;
		this.img = img;
		this.msg = msg;
	}

	public String getText() {
		return text;
	}

	public int getMsg() {
		return msg;
	}

	public int getImg() {
		return img;
	}
	
}
