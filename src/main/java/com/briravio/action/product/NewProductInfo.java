/*
 * Holds one field of the new-product form, filled by Gson from the server's field list. fieldtext
 * is the label and fieldname the key sent on save. contenttext is the value sent, showtext the
 * text or image URI shown, and datatype picks the editor; ismust 1 marks a required field.
 */
package com.briravio.action.product;

public class NewProductInfo {

	private String fieldtext, fieldname, contenttext, showtext, datatype;
	/**
	 * defaultvalue starts at -1, the same fallback onActivityResult uses when a list editor
	 * returns no index.
	 */
	private int ismust, defaultvalue = -1, isrepeat, tag;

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

	public int getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(int defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

}
