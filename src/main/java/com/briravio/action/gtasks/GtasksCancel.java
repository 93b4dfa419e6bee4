/*
 * Lets the user choose how a pending-task node ends from three radio options, then sends the
 * choice and the node id from the intent to the server on a worker thread. Option 3 first needs
 * confirmation in a dialog. The handler, on the main thread, shows the outcome; on success it
 * returns result code 1 to the caller and closes.
 */
package com.briravio.action.gtasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.view.MessageDialog;

/**
 * 代办任务——取消/完成的执行情况
 */
public class GtasksCancel extends Activity {

	private CommonLoading loading = new CommonLoading(this);
	private RadioButton type1, type2, type3;
	/**
	 * typeid is written by the click listener before Commit runs, and nodeid in onCreate; the
	 * worker thread reads both when it builds the URL.
	 */
	private int typeid, nodeid;
	private MessageDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 go to the shared HTTP error reporter; 1 means the server
			// answered "success" and 2 any other reply. The loading indicator is hidden in every
			// branch.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						GtasksCancel.this);
			} else if (msg.what == 1) {
				MessageBox.ToastOK("操作成功！");
				setResult(1, new Intent());
				finish();
			} else {
				MessageBox.ToastError("保存失败，请重试！");
			}
			loading.Hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waittask_cancel);

		type1 = (RadioButton) findViewById(R.id.waittaskcancel_type1);
		type2 = (RadioButton) findViewById(R.id.waittaskcancel_type2);
		type3 = (RadioButton) findViewById(R.id.waittaskcancel_type3);

		Intent srci = getIntent();
		nodeid = srci.getIntExtra("nodeid", 0);

		String tipstime = srci.getStringExtra("tipstime");
		String executedate = srci.getStringExtra("executedate");
		System.out.println("tipstime:" + tipstime);
		System.out.println("executetime:" + executedate);
		// When the reminder time equals the execution date the first option is hidden, leaving
		// only options 2 and 3.
		if (tipstime.equals(executedate)) {
			type1.setVisibility(View.GONE);
		}

		findViewById(R.id.button_save).setOnClickListener(
				new SaveOnClickListener());
		findViewById(R.id.button_cencal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	class SaveOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int type;
			// With neither of the first two options checked the type falls through to 3, which
			// leads to the delete confirmation.
			if (type1.isChecked()) {
				type = 1;
			} else if (type2.isChecked()) {
				type = 2;
			} else {
				type = 3;
			}
			typeid = type;
			if (typeid == 3) {
				dialog = new MessageDialog(GtasksCancel.this, "", "确定要删除吗?",
						false, "", "", "", new MessageDialogListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Only the right-hand button commits; any other button just closes
								// the dialog.
								switch (v.getId()) {
								case R.id.btn_right:
									Commit();
									break;
								}
							}
						});
				dialog.show();
			} else {
				Commit();
			}
		}
	}

	private void Commit() {
		loading.Show("正在保存...");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String returnStr = HttpManage.Get(GtasksCancel.this,
						ServerURL.WaitTask.Cancel(typeid, nodeid, null),
						handler);
				// A null response sends no message from this thread.
				if (returnStr != null) {
					if (returnStr.equals("success")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.start();
	}
}
