/*
 * Shows a popup for picking a date range and reports the choice to `listener`. The today,
 * yesterday, day-before and unlimited buttons fill both dates and report at once. The start and
 * end buttons open the `DatePicker` activity, whose result comes back through `onActivityResult`
 * into the two text views; OK then checks the range in `checkAndSave`. Every reporting path first
 * calls `FragmentManage.remove` with `mPbtnTime` and then `listener.onFragmentResult`. The result
 * is a Bundle with `quickTime`, `startTime` and `endTime`, or null when the outside area is
 * tapped.
 */
package com.briravio.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.activity.customers.DatePicker;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeIntervalFragment extends Fragment implements View.OnClickListener {
	private View view;
	private final String mPageName = "TimeIntervalFragment";
	private SimpleDateFormat mDateFormat;
	// 控件
	private Button mBtnUnLimited;
	private Button mBtnToday;
	private Button mBtnYesterday;
	private Button mBtnBeforeYesterday;
	private Button mBtnStartTime;
	private Button mBtnEndTime;
	private Button mBtnOk;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	/**
	 * Holds the label of the quick button last used; it is cleared when a date is picked by hand,
	 * so a custom range is reported with an empty `quickTime`.
	 */
	private String quickTime = "";
	private PopupButton mPbtnTime;
	private FragmentResultListener listener;

	/**
	 * Stores the popup button and listener that every closing path in `onClick` and `checkAndSave`
	 * passes on; the no-argument constructor leaves both null.
	 */
	public TimeIntervalFragment(PopupButton pbtnTime,
			FragmentResultListener listener) {
		mPbtnTime = pbtnTime;
		this.listener = listener;
	}

	public TimeIntervalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; `iniWeight` finds and wires all the controls before the view
		// is returned.
		view = inflater.inflate(R.layout.select_time_fragment, null);
		return iniWeight(view);
	}

	/**
	 * 选择时间的回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no returned Intent, both text views and `quickTime` are left as they were.
		if (data != null) {
			Bundle bundle = data.getExtras();
			// A hand-picked date means the range no longer matches a quick button, so the quick
			// label is dropped.
			quickTime = "";
			// Keeps only the text before the first space, so a date followed by a time keeps just
			// the date part.
			String time = bundle.getString("BackReslut").split(" ")[0];
			// Request codes 1 and 2 are the ones used for the start and end pickers in `onClick`.
			switch (requestCode) {
			case 1:
				mTvStartTime.setText(time);
				break;
			case 2:
				mTvEndTime.setText(time);
				break;
			default:
				break;
			}
		}
	}

	private View iniWeight(View v) {
		PublicViewManage.setContainerHeight(getActivity(), v);
		// The yyyy-MM-dd format is used for the dates the quick buttons write into the text views.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mBtnUnLimited = (Button) v.findViewById(R.id.btn_unlimited);
		mBtnToday = (Button) v.findViewById(R.id.btn_today);
		mBtnYesterday = (Button) v.findViewById(R.id.btn_yesterday);
		mBtnBeforeYesterday = (Button) v
				.findViewById(R.id.btn_before_yesterday);
		// 根据今天周几更新文字
		mBtnToday.setText("今天（" + TimeUtil.getWeeks(0) + "）");
		mBtnYesterday.setText("昨天（" + TimeUtil.getWeeks(-1) + "）");
		mBtnBeforeYesterday.setText("前天（" + TimeUtil.getWeeks(-2) + "）");
		mBtnStartTime = (Button) v.findViewById(R.id.btn_start_time);
		mBtnEndTime = (Button) v.findViewById(R.id.btn_end_time);
		mTvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
		mTvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
		mBtnOk = (Button) v.findViewById(R.id.btn_ok);
		mBtnUnLimited.setOnClickListener(this);
		mBtnToday.setOnClickListener(this);
		mBtnYesterday.setOnClickListener(this);
		mBtnBeforeYesterday.setOnClickListener(this);
		mBtnStartTime.setOnClickListener(this);
		mBtnEndTime.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		// The outside area has no field; `onClick` matches it by id to close with a null result.
		v.findViewById(R.id.btn_outside).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Filled only by the quick-choice cases; OK builds its own Bundle in `checkAndSave`.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_ok:
			checkAndSave();
			break;
		case R.id.btn_start_time:
		case R.id.btn_end_time:
			Intent intent = new Intent(getActivity(), DatePicker.class);
			intent.putExtra("DataType", "return");
			if (v.getId() == R.id.btn_start_time) {
				// 开始时间
				startActivityForResult(intent, 1);
			} else {
				// 结束时间
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.btn_unlimited:
			// Unlimited reports empty start and end strings with a fixed label.
			bundle.putString("quickTime", "指定时间");
			bundle.putString("startTime", "");
			bundle.putString("endTime", "");
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
			break;
		case R.id.btn_today:
			// The weekday label is recomputed at click time before being read, so it matches the
			// date written below.
			mBtnToday.setText("今天（" + TimeUtil.getWeeks(0) + "）");
			quickTime = mBtnToday.getText().toString();
			String days = mDateFormat
					.format(new Date(System.currentTimeMillis()));
			mTvStartTime.setText(days);
			mTvEndTime.setText(days);
			bundle.putString("quickTime", quickTime);
			bundle.putString("startTime", mTvStartTime.getText().toString());
			bundle.putString("endTime", mTvEndTime.getText().toString());
			// The popup is removed before the listener runs, in every branch.
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
			break;
		case R.id.btn_yesterday:
			mBtnYesterday.setText("昨天（" + TimeUtil.getWeeks(-1) + "）");
			quickTime = mBtnYesterday.getText().toString();
			String yDays = mDateFormat.format(new Date(System
					.currentTimeMillis() - 86400 * 1000));
			mTvStartTime.setText(yDays);
			mTvEndTime.setText(yDays);
			bundle.putString("quickTime", quickTime);
			bundle.putString("startTime", mTvStartTime.getText().toString());
			bundle.putString("endTime", mTvEndTime.getText().toString());
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
			break;
		case R.id.btn_outside:
			FragmentManage.remove(this, mPbtnTime);
			// A null Bundle tells the listener the popup was dismissed without a choice.
			listener.onFragmentResult(this, null);
			break;
		case R.id.btn_before_yesterday:
			mBtnBeforeYesterday.setText("前天（" + TimeUtil.getWeeks(-2) + "）");
			quickTime = mBtnBeforeYesterday.getText().toString();
			String bYDays = mDateFormat.format(new Date(System
					.currentTimeMillis() - 86400 * 1000 * 2));
			mTvStartTime.setText(bYDays);
			mTvEndTime.setText(bYDays);
			bundle.putString("quickTime", quickTime);
			bundle.putString("startTime", mTvStartTime.getText().toString());
			bundle.putString("endTime", mTvEndTime.getText().toString());
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
			break;
		}
	}

	/**
	 * 判断输入框内容 结束时间不能早于开始时间给与提示
	 */
	private void checkAndSave() {
		// Collects messages to show; `i` numbers only the "choose a time" message.
		StringBuilder sb = new StringBuilder();
		int i = 1;
		if (mTvStartTime.getText().toString().length() == 0
				&& mTvEndTime.getText().toString().length() == 0) {
			sb.append(i++ + "、请选择时间" + "\n");
		} else {
			// When only one side is set, the order check is skipped and the missing side is filled
			// in below.
			boolean isNull = false;
			if (mTvStartTime.getText().toString().length() == 0) {
				isNull = true;
			}
			if (mTvEndTime.getText().toString().length() == 0) {
				isNull = true;
			}
			if (!isNull) {
				// 转化为时间戳
				String startTime = TimeUtil.completionTime(mTvStartTime.getText()
						.toString());
				String endTime = TimeUtil
						.completionTime(mTvEndTime.getText().toString());
				// Only a strictly later start fails, so equal start and end dates pass.
				if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
					sb.append("结束时间不能早于开始时间，请重新选择！" + "\n");
				}
			}
		}

		// Any message keeps the popup open and shows a short toast instead of reporting.
		if (sb.toString().length() > 0) {
			MessageBox
					.shortToast(Utils.ClearLastStr(sb.toString().toString(),
							"\n"));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("quickTime", quickTime);
			// A missing start becomes the fixed lower bound 1990-01-01.
			if (mTvStartTime.getText().toString().length() == 0
					&& mTvEndTime.getText().toString().length() > 0) {
				bundle.putString("startTime", "1990-01-01");
				bundle.putString("endTime", mTvEndTime.getText().toString());
			} else if (mTvStartTime.getText().toString().length() > 0
					&& mTvEndTime.getText().toString().length() == 0) {
				// A missing end becomes today's date, formatted like the picked dates.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date(System.currentTimeMillis());
				bundle.putString("startTime", mTvStartTime.getText().toString());
				bundle.putString("endTime", dateFormat.format(date));
			} else {
				bundle.putString("startTime", mTvStartTime.getText().toString());
				bundle.putString("endTime", mTvEndTime.getText().toString());
			}

			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面
	}
}
