/*
 * A menu entry made of an internal field name, a display text and a datatype string. It has the
 * same three fields as TimeFilterInfo but is a separate type.
 */
package com.briravio.entity;

public class MyCusMenuItem {
	private String fieldname;
	private String fieldtext;
	private String datatype;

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

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
}
