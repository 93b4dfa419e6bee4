/*
 * Describes one field of a deal detail: the internal field name, the display text, the content,
 * and a nested DealProductContentInfo. All four start as null, so productlist must be checked for
 * null before it is used.
 */
package com.briravio.entity;

public class DealDetailItemInfo {
	private String fieldname;
	private String fieldtext;
	private String content;
	private DealProductContentInfo productlist;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public DealProductContentInfo getProductlist() {
		return productlist;
	}

	public void setProductlist(DealProductContentInfo productlist) {
		this.productlist = productlist;
	}
}
