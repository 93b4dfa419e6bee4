package com.briravio.entity;

/**
 * Holds one sortable entry. The field comment asks for sortids numbered from 1 in order.
 */
public class SortItemInfo {

	// 是否选中
	private boolean checked;
	// 排序编号需要从1 按顺序设置
	private int sortid;
	// 内容
	private String text;
	// 字段名称，如“ID” “NAME”
	private String fieldname;

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the sortid
	 */
	public int getSortid() {
		return sortid;
	}

	/**
	 * @param sortid
	 *            the sortid to set
	 */
	public void setSortid(int sortid) {
		// This setter does not enforce numbering from 1, so gaps, duplicates or 0 are stored as
		// given.
		this.sortid = sortid;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the fieldname
	 */
	public String getFieldname() {
		return fieldname;
	}

	/**
	 * @param fieldname
	 *            the fieldname to set
	 */
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

}
