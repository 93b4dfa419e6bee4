/*
 * Builds a dialog from message_del_dialog that cannot be cancelled, with a title, optional
 * plain-text content, an optional input field and up to two buttons. Views are looked up and
 * filled in iniViews during onCreate, which runs on the first show, so fields must be set before
 * that. Every button click is forwarded unchanged to mListener, which tells the buttons apart by
 * view.
 */
package com.briravio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.interfaces.MessageDialogListener;

public class MessageDelDialog extends Dialog implements View.OnClickListener {
	
	private TextView mTvTitle;
	private TextView mTvContent;
	/**
	 * mEtContent and mBtnRight are static, so each dialog's onCreate overwrites them and callers
	 * read whichever dialog was created last.
	 */
	public static EditText mEtContent;
	private Button mBtnLeft;
	public static Button mBtnRight;
	
	private String title;
	private String content;
	private String etHint;
	private boolean isShowEt;
	private String leftButtonName;
	private String rightButtonName;
	
	/**
	 * Only this constructor sets the text fields and mListener; the other constructors leave them
	 * null.
	 */
	public MessageDelDialog(Context context, String title, String content,
			boolean isShowEt, String etHint, 
			String leftButtonName, String rightButtonName,
			MessageDialogListener mListener) {
		super(context, R.style.dialog);
		this.title = title;
		this.content = content;
		this.etHint = etHint;
		this.isShowEt = isShowEt;
		this.leftButtonName = leftButtonName;
		this.rightButtonName = rightButtonName;
		this.mListener = mListener;
	}

	public MessageDelDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageDelDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageDelDialog(Context context) {
		super(context);
	}

	public MessageDialogListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_del_dialog);
		setCancelable(false);
        iniViews();
	}
	
	private void iniViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		
		mEtContent = (EditText) findViewById(R.id.et_content);
		mEtContent.setHint(etHint == null ? "" : etHint);
		
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		
		if(title != null && title.length() != 0) mTvTitle.setText(title);
		if(content != null && content.length() != 0) {
			mTvContent.setText(content);
			mTvContent.setVisibility(View.VISIBLE);
		}
		if(isShowEt) {
			mEtContent.setVisibility(View.VISIBLE);
		}
		// A null left label hides the button, while an empty label keeps the layout's own text and
		// leaves it visible.
		if(leftButtonName != null && leftButtonName.length() != 0) {
			mBtnLeft.setText(leftButtonName);
		}else if(leftButtonName == null) {
			mBtnLeft.setVisibility(View.GONE);
		}
		if(rightButtonName != null && rightButtonName.length() != 0) {
		    mBtnRight.setText(rightButtonName);
		}
	}

	/**
	 * The clicked view is passed on as it is; the listener must check the id against btn_left or
	 * btn_right.
	 */
	public void onClick(View v) {
		mListener.onClick(v);
	}
}
