/*
 * Shows a dialog with five wheels for year, month, day, hour and minute, starting at the current
 * date and time. The day wheel is rebuilt whenever the year or month wheel changes, so its length
 * follows the month and leap years. On OK it reads the wheels, passes the values to the optional
 * callback and, when it was built with an Intent, saves the date for a customer or contact field
 * on a worker thread. A main-thread Handler then reports the outcome, sets the activity result and
 * finishes the activity.
 */
package com.briravio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.briravio.R;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.action.linkman.LinkmanDetailActivity;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.LinkManManage;
import com.briravio.view.datetime.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final OnDateTimeSetListener mCallBack;
	private final Calendar mCalendar;

	/**
	 * These bounds are static, so values written by the first constructor remain for every later
	 * dialog in the process, and the Activity constructor reads them as its defaults; a year wheel
	 * index plus START_YEAR gives the year.
	 */
	private static int START_YEAR = 1900;
	private static int END_YEAR = 2100;

	/**
	 * Months are 1-based strings and are matched against String.valueOf(month index + 1); a month
	 * in neither list is February.
	 */
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };

	final List<String> list_big;
	final List<String> list_little;

	final WheelView wv_year;
	final WheelView wv_month;
	final WheelView wv_day;
	final WheelView wv_hours;
	final WheelView wv_mins;
	private int curr_year;
	private int curr_month;
	private int curr_day;
	private int curr_hour;
	private int curr_minute;
	private Intent intent;
	private int clickindex;
	private String tableName;
	private String datatype;
	private int indexID;
	private String fieldName;
	private String fieldText;
	private String content;
	private CommonLoading loading;
	private Activity activity;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the dialog, so results
	 * sent from the save thread are handled there. Codes at or below -10000 go to the common error
	 * writer, 1 means success with the saved date in obj, and 2, 22 and 23 all fall to the failure
	 * toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, activity);
			} else {
				switch (msg.what) {
				case 1:
					Intent i = new Intent();
					i.putExtra("clickindex", clickindex);
					i.putExtra("content", msg.obj.toString());
					// Result code 1 with clickindex and content tells the calling activity which
					// row to refresh and with what text; a detail page hosted in a tab gets it
					// through its static callback, as from EditInput.
					activity.setResult(1, i);
					CusDetailActivity.onReslut(1, i);
					LinkmanDetailActivity.onResult(1, i);
					MessageBox.ToastOK("保存成功！");
					break;
				default:
					MessageBox.ToastError("保存失败，请重试！");
					break;
				}
			}
			// loading and activity are set only by the Activity constructor, so every message
			// reaching here assumes that constructor was used.
			loading.Hide();
			// The picker screen that hosts this dialog closes once the save has answered.
			activity.finish();
		}
	};

	/**
	 * Inside this body the START_YEAR parameter shadows the static field, so the year wheel and
	 * its listener use the passed value. Calendar months are 0-based like the month wheel index,
	 * while days are 1-based, hence day - 1 below.
	 */
	public DateTimePickerDialog(Context context, int START_YEAR, int END_YEAR,
			String title, boolean timeSelect,
			OnDateTimeSetListener callBack) {
		super(context);
		this.START_YEAR = START_YEAR;
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		DateTimePickerDialog.END_YEAR = END_YEAR;
		mCallBack = callBack;

		this.list_big = Arrays.asList(months_big);
		this.list_little = Arrays.asList(months_little);

		// The cancel button has no listener and only dismisses the dialog; the OK button alone
		// reaches onClick.
		setButton(context.getString(R.string.cancel),
				(OnClickListener) null);
		setButton2(context.getString(R.string.ok), this);
		setTitle(title);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout,
				null);
		// 根据屏幕宽度来指定选择器字体的大小，不同分辨率手机选择器字体应该也不一样
		int textSize = adjustFontSize(getWindow().getWindowManager());
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(START_YEAR, DateTimePickerDialog.END_YEAR)); // 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年"); // 添加文字
		// With START_YEAR 1900 the wheel index is the current year minus 1900, and onClick adds it
		// back.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		// 如果不显示时间
		if (!timeSelect) {
			wv_hours.setVisibility(View.GONE);
		}
		wv_hours.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);

		wv_mins = (WheelView) view.findViewById(R.id.mins);
		// 如果不显示时间
		if (!timeSelect) {
			wv_mins.setVisibility(View.GONE);
		}
		// "%02d" pads minutes to two digits (00 to 59); hours are shown unpadded.
		wv_mins.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);

		// 添加"年"监听
		com.briravio.view.datetime.wheelview.OnWheelChangedListener wheelListener_year = new com.briravio.view.datetime.wheelview.OnWheelChangedListener() {
			// Every year change rebuilds the day adapter for the current month, but only February
			// depends on the year: 1900 is divisible by 100 but not 400 and gets 28 days, while
			// 2000 gets 29.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		com.briravio.view.datetime.wheelview.OnWheelChangedListener wheelListener_month = new com.briravio.view.datetime.wheelview.OnWheelChangedListener() {
			// The new wheel index is 0-based, so index 1 becomes month 2 and takes the leap-year
			// branch, using the year currently on the year wheel.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new com.briravio.view.datetime.wheelview.NumericWheelAdapter(1, 28));
				}
			}
		};
		// The listeners are added after the initial setCurrentItem calls, so the start-up
		// positioning cannot trigger them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 根据屏幕宽度来指定选择器字体的大小(不同屏幕可能不同)
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		setView(view);
	}

	/**
	 * Only this constructor sets activity, loading and intent, which the save path and the Handler
	 * depend on.
	 */
	public DateTimePickerDialog(Activity activity, String title,
			boolean timeSelect, Intent intent, OnDateTimeSetListener callBack) {
		this(activity, START_YEAR, END_YEAR, title, timeSelect, callBack);
		this.activity = activity;
		loading = new CommonLoading(activity);
		this.intent = intent;
	}

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}

	/**
	 * Wheel indices become values: year adds START_YEAR, month and day add 1, and hour and minute
	 * are used as they are because their wheels start at 0. The callback runs first, then the save
	 * runs only if an Intent was supplied.
	 */
	public void onClick(DialogInterface dialog, int which) {
		curr_year = wv_year.getCurrentItem() + START_YEAR;
		curr_month = wv_month.getCurrentItem() + 1;
		curr_day = wv_day.getCurrentItem() + 1;
		curr_hour = wv_hours.getCurrentItem();
		curr_minute = wv_mins.getCurrentItem();
		if (mCallBack != null) {
			mCallBack.onDateTimeSet(curr_year, curr_month, curr_day, curr_hour,
					curr_minute);
		}
		if (intent != null) {
			// These extras name the record and field to update; clickindex is returned to the
			// caller through the Handler's result Intent.
			clickindex = intent.getIntExtra("clickindex", 0);
			tableName = intent.getStringExtra("tablename");
			datatype = intent.getStringExtra("datatype");
			indexID = intent.getIntExtra("indexid", 0);
			fieldName = intent.getStringExtra("fieldname");
			fieldText = intent.getStringExtra("fieldtext");
			content = intent.getStringExtra("content");

			// Only the date is saved, without padding; for example month index 2 and day index 4
			// produce "-3-5" after the year, and hour and minute reach only the callback.
			final String tempDate = curr_year + "-" + curr_month + "-"
					+ curr_day;
			loading.Show("正在保存...");
			// The update runs off the UI thread and reports back only through the Handler; a table
			// name other than the two handled leaves returnStr empty, which sends code 2.
			new Thread() {
				public void run() {
					String returnStr = "";
					System.out.println("tableName:" + tableName + "，字段名："
							+ fieldName);
					if (tableName.equals("customers")) {
						returnStr = CustomersManager.UpdateInput(
								activity, indexID, fieldName,
								fieldText, tempDate, handler);
					} else if (tableName.equals("linkman")) {
						returnStr = (new LinkManManage()).UpdateInput(
								activity, indexID, fieldName,
								tempDate, handler);
					}
					// A null reply sends no message from here, so the loading view stays up and
					// the activity stays open.
					if (returnStr != null) {
						if (returnStr.equals("success")) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = tempDate;
							handler.sendMessage(msg);
						} else if (returnStr.equals("error_exists")) {
							handler.sendEmptyMessage(22);
						} else if (returnStr.equals("error_notnull")) {
							handler.sendEmptyMessage(23);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			}.start();
		}
	}

	public void show() {
		super.show();
	}

	/**
	 * 解决不同分辨率手机使用wheelview时文字大小不兼容问题
	 * */
	public static int adjustFontSize(WindowManager windowmanager) {
		// Width alone picks the size; for example, 360 px falls in the 480 band and gets 24, and
		// anything wider than 540 keeps 30.
		int screenWidth = windowmanager.getDefaultDisplay().getWidth();
		int screenHeight = windowmanager.getDefaultDisplay().getHeight();
		int i = 30;
		if (screenWidth <= 240) {
			i = 10;
		} else if (screenWidth <= 320) {
			i = 14;
		} else if (screenWidth <= 480) {
			i = 24;
		} else if (screenWidth <= 540) {
			i = 26;
		}
		return i;
	}

}
