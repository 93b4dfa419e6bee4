/*
 * A pair of a text and a value, both strings, with an empty constructor and one that sets both. It
 * has the same shape as ConfigFieldInfo, except that its value is a string.
 */
package com.briravio.entity;

public class PublicMapModel {
	private String text;
	private String value;

	public PublicMapModel() {
	}

	public PublicMapModel(String text, String value) {
		this.text = text;
		this.value = value;
	}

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
