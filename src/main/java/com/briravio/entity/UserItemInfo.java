package com.briravio.entity;

/**
 * 用户项
 * 
 *
 */
public class UserItemInfo {
	//用户ID
	private int selectuserid;
	//用户名称
	private String text;
	/**
	 * @param selectuserid
	 * @param text
	 */
	public UserItemInfo(int selectuserid, String text) {
		// Stores the user id and display text as given. There is no check that the text is
		// non-null or that the id is positive.
		super();
		this.selectuserid = selectuserid;
		this.text = text;
	}
	/**
	 * @return the selectuserid
	 */
	public int getSelectuserid() {
		return selectuserid;
	}
	/**
	 * @param selectuserid the selectuserid to set
	 */
	public void setSelectuserid(int selectuserid) {
		this.selectuserid = selectuserid;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	
}
