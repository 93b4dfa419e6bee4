/*
 * Holds one field of an editable form: its label text, field name, content, data type, display
 * text and int flags for repeat and required. There is no constructor, so callers fill it through
 * setters and any unset value stays null or 0.
 */
package com.briravio.entity;

/**
 * 目标管理（添加目标）
 * 
 *
 */
public class NewDealModel {
	
	
	private String fieldtext;//// 字段说明如ID,NAME等
	private String fieldname;///字段名称
	private String contenttext;///内容
	private String datatype;//// 数据类型
	private String showtext;//// 显示内容
	/**
	 * The repeat and required flags are ints, not booleans, so callers compare them to numbers;
	 * both read 0 until set.
	 */
	private int isrepeat;//// 是否重复
	private int ismust;//// 是否必填
	/**
	 * Nothing here gives tag a meaning; it is only stored and returned, and reads 0 until setTag
	 * runs.
	 */
	private int tag;
	
	
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getFieldtext() {
		return fieldtext;
	}
	public void setFieldtext(String fieldtext) {
		this.fieldtext = fieldtext;
	}
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public String getContenttext() {
		return contenttext;
	}
	public void setContenttext(String contenttext) {
		this.contenttext = contenttext;
	}
	public String getShowtext() {
		return showtext;
	}
	public void setShowtext(String showtext) {
		this.showtext = showtext;
	}
	public int getIsrepeat() {
		return isrepeat;
	}
	public void setIsrepeat(int isrepeat) {
		this.isrepeat = isrepeat;
	}
	public int getIsmust() {
		return ismust;
	}
	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
}
