/*
 * Pairs a display text with a value string, with plain accessors only.
 */
package com.briravio.action.common;

public class RadioListModel {
	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
