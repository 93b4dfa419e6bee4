/*
 * Builds year, month and day wheels, plus hour and minute wheels when withTime returns true, and
 * sets them to the date in extra "date" or to the current time. getPicked reads the wheels back
 * into a formatted string, which onClick returns. Subclasses change the layout through layout()
 * and set up extra controls in showPicked, which runs after the wheels are in place.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briravio.R;
import com.briravio.view.DateTimePickerDialog;
import com.briravio.view.datetime.wheelview.NumericWheelAdapter;
import com.briravio.view.datetime.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期：确定后以 BackReslut 返回 "yyyy-MM-dd"，datatype 为 "date"，结果码 4；
 * 可用 extra "date" 指定初始日期。修改客户或联系人的字段时（DataType 为 Data 或 Datatime），
 * 由 DateTimePickerDialog 保存，保存后以结果码 1 返回
 */
public class DatePicker extends Activity implements View.OnClickListener {
	public static final int RESULT_PICKED = 4;
	private static final int START_YEAR = 1900;
	private WheelView mWvYear, mWvMonth, mWvDay, mWvHour, mWvMins;

	/** 是否同时选择时间 */
	protected boolean withTime() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String mode = getIntent().getStringExtra("DataType");
		// These modes hand off to the dialog and return before setContentView, so the wheels stay
		// null and getPicked must not be called.
		if ("Data".equals(mode) || "Datatime".equals(mode)) {
			new DateTimePickerDialog(this, getIntent().getStringExtra("fieldtext"), withTime(),
					getIntent(), null).show();
			return;
		}
		setContentView(layout());
		Calendar c = Calendar.getInstance();
		String date = getIntent().getStringExtra("date");
		// a birthday is "1,1990-05-20" or "公历 1990-05-20": the date is its last part
		String day = date == null ? "" : date.trim().replaceAll("^.*[, ](\\d{4}-)", "$1");
		// For example, the regex leaves "2020-01-02 10:30" unchanged because its space is not
		// followed by a year, and its 16 characters select the pattern with time. A parse failure
		// keeps the current time.
		if (day.length() > 0) {
			try {
				c.setTime(new SimpleDateFormat(day.length() > 10 ? "yyyy-MM-dd HH:mm"
						: "yyyy-MM-dd", Locale.CHINA).parse(day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Wheel positions are offsets: the year minus 1900, the 0-based Calendar month, and the
		// day minus 1.
		mWvYear = wheel(R.id.year, START_YEAR, 2100, "年", c.get(Calendar.YEAR) - START_YEAR);
		mWvMonth = wheel(R.id.month, 1, 12, "月", c.get(Calendar.MONTH));
		mWvDay = wheel(R.id.day, 1, 31, "日", c.get(Calendar.DAY_OF_MONTH) - 1);
		if (withTime()) {
			mWvHour = wheel(R.id.hour, 0, 23, "时", c.get(Calendar.HOUR_OF_DAY));
			mWvMins = wheel(R.id.mins, 0, 59, "分", c.get(Calendar.MINUTE));
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		showPicked(date);
	}

	protected int layout() {
		return withTime() ? R.layout.data_time_picker : R.layout.data_picker;
	}

	/** 显示初始值之外的选择项（子类用） */
	protected void showPicked(String date) {
	}

	private WheelView wheel(int id, int min, int max, String label, int current) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(new NumericWheelAdapter(min, max, "%02d"));
		wheel.setCyclic(true);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		return wheel;
	}

	/** 选中的日期（时间）；日超出当月天数时取当月最后一天 */
	public String getPicked() {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the fields that are not set. Year and month are set before
		// getActualMaximum, so it measures the chosen month.
		c.clear();
		c.set(Calendar.YEAR, START_YEAR + mWvYear.getCurrentItem());
		c.set(Calendar.MONTH, mWvMonth.getCurrentItem());
		// For example, February 2023 with 31 on the day wheel becomes 2023-02-28.
		c.set(Calendar.DAY_OF_MONTH, Math.min(mWvDay.getCurrentItem() + 1,
				c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		if (!withTime())
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
		c.set(Calendar.HOUR_OF_DAY, mWvHour.getCurrentItem());
		c.set(Calendar.MINUTE, mWvMins.getCurrentItem());
		// Seconds are always written as 00.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(c.getTime());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_PICKED, new Intent().putExtra("BackReslut", getPicked())
					.putExtra("datatype", "date"));
		}
		// Any other button closes the screen without setting a result.
		finish();
	}
}
