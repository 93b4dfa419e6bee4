/*
 * Value object with no setters that holds an action id, a title, an optional icon resource and an
 * isLast flag. The shorter constructor passes icon 0, which the menu treats as no icon.
 */
package com.briravio.common.popujar;

/**
 * 弹出菜单的一项；isLast 为 true 时其后不再画分隔线
 */
public class PopuItem {
	private int actionId;
	private String title;
	private int iconRes;
	private boolean isLast;

	public PopuItem(int actionId, String title, int iconRes, boolean isLast) {
		this.actionId = actionId;
		this.title = title;
		this.iconRes = iconRes;
		this.isLast = isLast;
	}

	public PopuItem(int actionId, String title, boolean isLast) {
		this(actionId, title, 0, isLast);
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public boolean isLast() {
		return isLast;
	}
}
