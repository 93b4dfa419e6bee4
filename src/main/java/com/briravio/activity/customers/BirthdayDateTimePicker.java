/*
 * Reuses the DatePicker wheels under its own layout and adds a solar/lunar radio choice;
 * getBirthday combines both into a "calendar,date" string. On OK, the string is either returned at
 * once or saved on a background thread through CustomersManager. The reply from that save becomes
 * a message for the handler, which was created on the main thread.
 */
package com.briravio.activity.customers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;

/**
 * 选择生日：公历或农历加日期，结果为 "历法,日期"（1 公历，2 农历），如 "1,1990-05-20"。
 * DataType 为 "return" 时以 BackReslut 返回（datatype 为 "birthday"）；否则保存到客户或联系人，
 * 保存后以结果码 1 返回显示文本
 */
public class BirthdayDateTimePicker extends DatePicker {
	private CommonLoading loading;

	@Override
	protected int layout() {
		return R.layout.birthday_time_layout;
	}

	@Override
	protected void showPicked(String date) {
		// && binds tighter than ||, so either prefix on a non-null date selects lunar, while null
		// or any other text selects solar.
		boolean lunar = date != null && date.startsWith("2,") || date != null && date.startsWith("农历");
		((RadioButton) findViewById(lunar ? R.id.radio_button1 : R.id.radio_button0)).setChecked(true);
	}

	/** "1,1990-05-20" → "公历 1990-05-20" */
	public static String showText(String birthday) {
		// The input must contain a comma, and any first part other than "1" is shown as lunar.
		String[] parts = birthday.split(",");
		return (parts[0].equals("1") ? "公历 " : "农历 ") + parts[1];
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_ok) {
			finish();
			return;
		}
		final String birthday = getBirthday();
		final Intent intent = getIntent();
		if ("return".equals(intent.getStringExtra("DataType"))) {
			setResult(RESULT_PICKED, new Intent().putExtra("BackReslut", birthday).putExtra("datatype", "birthday"));
			finish();
			return;
		}
		loading = new CommonLoading(this);
		loading.Show("正在保存...");
		new Thread() {
			public void run() {
				String reply = CustomersManager.UpdateBirthday(BirthdayDateTimePicker.this,
						intent.getIntExtra("indexid", 0), intent.getStringExtra("tablename"),
						intent.getStringExtra("fieldname"), intent.getStringExtra("fieldtext"), birthday,
						handler);
				// A success reply sends 1 and any other non-null reply sends 2; a null reply sends
				// nothing from this thread.
				if (reply != null)
					handler.sendEmptyMessage("success".equals(reply) ? 1 : 2);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.Hide();
			// Codes at or below -10000 go to the shared error display. Code 1 sends clickindex and
			// the display text back with result code 1, and any other code asks the user to retry.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, BirthdayDateTimePicker.this);
			} else if (msg.what == 1) {
				setResult(1, new Intent().putExtra("clickindex", getIntent().getIntExtra("clickindex", 0))
						.putExtra("content", showText(getBirthday())));
				MessageBox.ToastOK("保存成功！");
				finish();
			} else {
				MessageBox.ToastError("保存失败，请重试！");
			}
		}
	};

	private String getBirthday() {
		return (((RadioButton) findViewById(R.id.radio_button1)).isChecked() ? "2," : "1,") + getPicked();
	}
}
