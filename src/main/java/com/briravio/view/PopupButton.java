/*
 * A filter-bar button with two looks, read from the popupbtn styled attributes. setPress marks it
 * expanded and shows the pressed background and right icon, and setNormal marks it collapsed and
 * restores the normal ones. The constructor leaves it in the normal state.
 */
package com.briravio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.briravio.R;

/**
 * 筛选栏按钮：展开时显示按下的背景和图标，收起时恢复
 */
public class PopupButton extends Button {
	/**
	 * True after setPress and false after setNormal.
	 */
	public boolean isExpand;
	private int normalBg;
	private int pressBg;
	private int normalIcon;
	private int pressIcon;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.popupbtn);
		// Each id is 0 when its attribute is absent; a 0 background leaves the current one in
		// place, while a 0 icon clears the right drawable.
		normalBg = a.getResourceId(R.styleable.popupbtn_normalBg, 0);
		pressBg = a.getResourceId(R.styleable.popupbtn_pressBg, 0);
		normalIcon = a.getResourceId(R.styleable.popupbtn_normalIcon, 0);
		pressIcon = a.getResourceId(R.styleable.popupbtn_pressIcon, 0);
		a.recycle();
		setNormal();
	}

	public void setPress() {
		isExpand = true;
		if (pressBg != 0)
			setBackgroundResource(pressBg);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, pressIcon, 0);
	}

	public void setNormal() {
		isExpand = false;
		if (normalBg != 0)
			setBackgroundResource(normalBg);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIcon, 0);
	}
}
