/*
 * Shows a dialog with one button that cannot be cancelled; the title and content become visible
 * only when they are non-empty. Fields stored by the full constructor are applied in onCreate on
 * the first show, and the button click is forwarded to mListener.
 */
package com.briravio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.interfaces.MessageDialogListener;

public class MessageOkDialog extends Dialog implements View.OnClickListener {
	
	private TextView mTvTitle;
	private TextView mTvContent;
	private Button mBtnOk;
	
	private String title;
	private String content;
	private String btnName;
	
	/**
	 * Only this constructor sets the texts and mListener; a dialog built with another constructor
	 * has no listener.
	 */
	public MessageOkDialog(Context context, String title, String content,
			String btnName, 
			MessageDialogListener mListener) {
		super(context, R.style.dialog);
		this.title = title;
		this.content = content;
		this.btnName = btnName;
		this.mListener = mListener;
	}

	public MessageOkDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageOkDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageOkDialog(Context context) {
		super(context);
	}

	public MessageDialogListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_ok_dialog);
		setCancelable(false);
        iniViews();
	}
	
	private void iniViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
		mBtnOk.setOnClickListener(this);
		
		if(title != null && title.length() != 0) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
		if(content != null && content.length() != 0) {
			mTvContent.setText(content);
			mTvContent.setVisibility(View.VISIBLE);
		}
		// A null or empty btnName keeps the button text from the layout.
		if(btnName != null && btnName.length() != 0) {
			mBtnOk.setText(btnName);
		}
	}

	public void onClick(View v) {
		mListener.onClick(v);
	}
	
	/**
	 * Does nothing while the activity is finishing, so a late callback cannot show the dialog over
	 * a closing screen.
	 */
	public void showDialog(Activity activity) {
		if(!activity.isFinishing()) show();
	}
}
