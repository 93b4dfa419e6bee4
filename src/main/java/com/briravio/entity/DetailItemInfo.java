/*
 * Describes one field shown on a detail page: whether its data is system or custom, the field name
 * and label, its value as a single id, an id list in one String, and its text content. The
 * constructor takes a level string first but stores nothing from it.
 */
package com.briravio.entity;

/**
 * 页面详细信息内容类
 */
public class DetailItemInfo {
	
	private String datatype;//数据类型(系统数据或自定义数据)
	private String fieldname;//字段名称
	private String fieldtext;//字段文本
	private int contentid;//字段值id
	/**
	 * Held beside the single contentid and set separately from it, so a field may carry one id, an
	 * id list, or both; no format for the list is enforced here.
	 */
	private String contentidlist;
	private String content;//字段内容(文本)
	
	// level 参数不保存
	public DetailItemInfo(String level,String datatype, String fieldname,
			String fieldtext, int contentid, String contentidlist,String content) {
		// The level argument is dropped, so callers must still pass it to keep the argument order
		// even though no getter returns it.
		this.datatype = datatype;
		this.fieldname = fieldname;
		this.fieldtext = fieldtext;
		this.contentid = contentid;
		this.contentidlist = contentidlist;
		this.content = content;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public String getFieldtext() {
		return fieldtext;
	}
	public void setFieldtext(String fieldtext) {
		this.fieldtext = fieldtext;
	}
	public int getContentid() {
		return contentid;
	}
	public void setContentidlist(String contentidlist) {
		this.contentidlist=contentidlist;
	}
	public String getContentidlist(){
		return this.contentidlist;
	}
	public void setContentid(int cotentid) {
		this.contentid = cotentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	

}
