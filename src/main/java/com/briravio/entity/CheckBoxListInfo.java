/*
 * Holds one option of a checkbox list: its display text, the value behind it, and a checked state.
 * The checked state is stored as a string rather than a boolean, so callers compare its text.
 */
package com.briravio.entity;

public class CheckBoxListInfo {
	private String text;
	private String value;
	private String checked;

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

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
