/*
 * Loading dialog built by createDialog, which applies the dialog style, sets the content layout
 * and centers the window. setMessage then fills in the text and returns the dialog, so calls can
 * be chained.
 */
package com.briravio.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.briravio.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		// setMessage only finds the message view once this layout is set; when the view is absent,
		// setMessage changes nothing.
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String msg) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
		return this;
	}
}
