/*
 * A CheckBox used as an on/off switch; isOpened reports the checked state.
 */
package com.briravio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮，打开即选中
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpened() {
		return isChecked();
	}
}
