/*
 * Helpers that show or hide the soft keyboard through the system InputMethodManager.
 */
package com.briravio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘控制
 */
public class InputTools {

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide against, so the call does nothing.
		if (view != null) {
			getManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * show 为 true 时弹出键盘，否则隐藏
	 */
	public static void controlKeyBoard(EditText editText, boolean show) {
		InputMethodManager imm = getManager(editText.getContext());
		if (show) {
			// Focus is requested first because showSoftInput acts on the view that currently has
			// input focus.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
