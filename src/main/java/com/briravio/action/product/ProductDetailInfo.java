/*
 * Holds one product detail field: its field name, display text, data type and content, all as
 * strings, with plain accessors and no checks.
 */
package com.briravio.action.product;

public class ProductDetailInfo {
	private String fieldname;
	private String fieldtext;
	private String datatype;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
