/*
 * Pairs a display text with an int value. The no-argument constructor leaves text null and value
 * 0, to be filled by setters.
 */
package com.briravio.entity;

public class ConfigFieldInfo {
	private String text;
	private int value;

	public ConfigFieldInfo() {
	}

	public ConfigFieldInfo(String text, int value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
