/*
 * Holds one option of a multi-select list: a numeric id, a value, display text and a checked flag,
 * with plain getters and setters and no checks.
 */
package com.briravio.action.common;

public class CommonMultiSelectInfo {
	private int id;
	private String value;
	private String text;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
