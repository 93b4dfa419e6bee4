/*
 * Wraps one lazily created CustomProgressDialog for an activity, with a default message. Show
 * creates the dialog on first use and displays it unless the activity is finishing. Hide dismisses
 * it and clears the reference, so the next Show builds a fresh one.
 */
package com.briravio.common;

import android.app.Activity;

/**
 * 通用加载界面
 */
public class CommonLoading {
	private CustomProgressDialog progressDialog = null;
	private Activity activity;
	private String text;

	public CommonLoading(Activity activity) {
		this.activity = activity;
		text = "正在载入...";
	}

	public CommonLoading(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void Show(String str) {
		// The message is applied only when the dialog is created, so a different str passed while
		// a dialog already exists is not shown.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage(str);
		}
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
	}

	public void Show() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage(text);
		}
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
	}

	public void Hide() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (IllegalArgumentException e) {
				// 关闭dialog时可能抛出此异常
				e.printStackTrace();
			}
		}
	}

}
