/*
 * Popup for choosing a date field and a start/end range for a filter, which it hands back as a
 * bundle. On view creation it fills the two time boxes from the incoming content_date, labels the
 * quick-day buttons and starts a background request for the list of date fields, which the handler
 * binds to the list. List clicks change the selected field and clear the boxes; the picker buttons
 * open a date or datetime activity whose reply lands in onActivityResult. OK, Unlimited and the
 * three quick-day buttons share one exit that removes the popup and sends fieldname_date,
 * content_date, title_date and index_date to the listener, while the outside button sends null.
 */
package com.briravio.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.adapter.TimeFilterAdapter;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.TimeFilterInfo;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 时间筛选
 */
public class TimeFilterFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * 菜单共用
	 */
	private String tablename;
	private PopupButton mPbtnSpecifyTime;
	private String fieldname_date;
	/**
	 * Range as "start,end", where either side may be empty: "S," has only a start, ",E" has only
	 * an end, and "" is set by Unlimited.
	 */
	private String content_date;
	/**
	 * Index into itemlist of the chosen field; it starts from index_date and is returned as
	 * index_date.
	 */
	private int selection;
	private FragmentResultListener listener;
	
	private View view;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private Button mBtnToday;
	private Button mBtnYesterday;
	private Button mBtnBeforeYesterday;
	private Button mBtnUnlimited;
	private List<TimeFilterInfo> itemlist;
	private TimeFilterAdapter mAdapter;
	private ListView mLvParent;
	private Button mBtnOutside;

	/** 日期格式 */
	private SimpleDateFormat mDateFormat;
	/**
	 * Header text returned to the caller; Unlimited sets it to "时间".
	 */
	private String title_date;
	private final String mPageName = "SpecifyTimeFragment";

	
	public TimeFilterFragment() {
		super();
	}
	
	public TimeFilterFragment(String tablename,
			PopupButton mPbtnSpecifyTime, String fieldname_date, String content_date,
			int index_date, FragmentResultListener listener) {
		super();
		this.tablename = tablename;
		this.mPbtnSpecifyTime = mPbtnSpecifyTime;
		this.fieldname_date = fieldname_date;
		this.content_date = content_date;
		this.selection = index_date;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_class_filter_fragment, null);
		return iniWeight(view);
	}
	
	/**
	 * 
	 * @Description 初始控件
	 * @param @param v
	 * @param @return
	 * @return View
	 */
	private View iniWeight(View v) {
		//设置容器的高度
		PublicViewManage.setContainerHeight(getActivity(), v);
		// Used to format the quick-day dates, so those values have the form yyyy-MM-dd.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mBtnToday = (Button) v.findViewById(R.id.btn_today);
		mBtnYesterday = (Button) v.findViewById(R.id.btn_yesterday);
		mBtnBeforeYesterday = (Button) v.findViewById(R.id.btn_before_yesterday);
		mTvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
		mTvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
		
		// split drops trailing empty strings but keeps leading ones. ",E" gives ["", "E"], length
		// 2, so start is blanked and end gets E. "S," gives ["S"] and takes the inner else branch,
		// so start gets S.
		String[] time = content_date == null ? new String[0] : content_date.split(",");
		if ( (content_date != null) && (content_date.indexOf(",") != -1) ) {
			if (time.length == 2) {
				mTvStartTime.setText(time[0]);
				mTvEndTime.setText(time[1]);
			} else {
				if (content_date.startsWith(",")) {
					mTvStartTime.setText("");
					mTvEndTime.setText(time[0]);
				} else {
					mTvStartTime.setText(time[0]);
					mTvEndTime.setText("");
				}
			}
		}
		
		
		// The quick-day labels append TimeUtil's week text for offsets 0, -1 and -2 days.
		mBtnToday.setText("今天（" + TimeUtil.getWeeks(0) + "）");
		mBtnYesterday.setText("昨天（" + TimeUtil.getWeeks(-1) + "）");
		mBtnBeforeYesterday.setText("前天（" + TimeUtil.getWeeks(-2) + "）");
		
		mLvParent = (ListView) v.findViewById(R.id.lv_parent);
		mBtnUnlimited = (Button) v.findViewById(R.id.btn_unlimited);
		mBtnOutside = (Button) v.findViewById(R.id.btn_outside);
		
		v.findViewById(R.id.btn_today).setOnClickListener(this);
		v.findViewById(R.id.btn_yesterday).setOnClickListener(this);
		v.findViewById(R.id.btn_before_yesterday).setOnClickListener(this);
		v.findViewById(R.id.btn_start_time).setOnClickListener(this);
		v.findViewById(R.id.btn_end_time).setOnClickListener(this);
		v.findViewById(R.id.btn_ok).setOnClickListener(this);
		mLvParent.setOnItemClickListener(this);
		mBtnUnlimited.setOnClickListener(this);
		mBtnOutside.setOnClickListener(this);
		
		// Starts loading once the listeners are wired; the list has no adapter until the handler
		// gets message 1.
		loadData();
		
		return v;
	}
	
	/**
	 * 网络请求数据
	 * @Description 
	 * @param 
	 * @return void
	 */
	private void loadData() {
		// The loading view shown here is hidden in handleMessage whenever a message arrives.
		PublicViewManage.showLoadingView(view);
		new Thread() {
			public void run() {
				/**创建Url地址*/
				String url = ServerURL.Menu.getTimeClass(tablename);
				/**获取服务器返回Json数据*/
				String json = HttpManage.Get(getActivity(),url,handler);
				/**解析Json数据*/
				try {
					// A malformed body sends -10008, which falls in the handler's error range (<=
					// -10000) and shows a reload option.
					itemlist = new Gson().fromJson(json, new TypeToken<List<TimeFilterInfo>>(){}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;
				}
				if (itemlist != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			
			String time;
			// For "date" fields only the text before the first space of the picker's reply is
			// kept. Request code 1 fills the start box and 2 fills the end box, matching the codes
			// used when the pickers are launched.
			if ( itemlist.get(selection).getDatatype().equals("date") ) {
				time = data.getStringExtra("BackReslut").split(" ")[0];
			} else {
				time = data.getStringExtra("BackReslut");
			}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The boxes are cleared because their values belonged to the previous field; the adapter
		// mark moves to the new field name.
		selection = position;
		mAdapter.setDefaultValue(itemlist.get(position).getFieldname());
		mAdapter.notifyDataSetChanged();
		mTvStartTime.setText("");
		mTvEndTime.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// selection indexes itemlist, so nothing is read until the list has loaded.
			if (itemlist == null || itemlist.size() == 0) {
				return;
			}
			fieldname_date = itemlist.get(selection).getFieldname();
			title_date = itemlist.get(selection).getFieldtext();
			String startTime = mTvStartTime.getText().toString();
			String endTime = mTvEndTime.getText().toString();
			boolean isExistStartTime = mTvStartTime.getText().toString().length() != 0;
			boolean isExistEndTime = mTvEndTime.getText().toString().length() != 0;
			// With both ends set, the result is "S,E" and goes through the start-before-end check;
			// if the check fails, the toast is shown and the method returns, so the popup stays
			// open.
			if ( (isExistStartTime) && (isExistEndTime) ) {
				content_date = startTime + "," + endTime;
				if (!CheckUtils.isLessEndTime(startTime, endTime)) {
					MessageBox.shortToast("开始时间大于结束时间，请重新选择！");
					return;
				}
			} else if ( (isExistStartTime) && (!isExistEndTime) ) {
				content_date = startTime + ",";
			} else if ( (!isExistStartTime) && (isExistEndTime) ) {
				content_date = "," + endTime;
			} else {
				// With neither end set, the popup stays open after the toast.
				MessageBox.shortToast("请选择时间！");
				return;
			}
			break;
		case R.id.btn_start_time:
		case R.id.btn_end_time:
			if (itemlist == null || itemlist.size() == 0) {
				return;
			}
			Intent intent;
			// The selected field's datatype chooses the picker: DatePicker for "date",
			// DatetimePicker otherwise.
			if ( itemlist.get(selection).getDatatype().equals("date") ) {
				intent = new Intent(getActivity(), DatePicker.class);
			} else {
				intent = new Intent(getActivity(), DatetimePicker.class);
			}
			intent.putExtra("DataType", "return");
			if (v.getId() == R.id.btn_start_time) {
				startActivityForResult(intent, 1);
			} else {
				startActivityForResult(intent, 2);
			}
			// Returns without using the shared exit, so the popup stays open while the picker
			// runs.
			return;
		case R.id.btn_unlimited:
			// Clears both the field and the range, so no filter field or range is returned.
			content_date = "";
			fieldname_date = "";
			title_date = "时间";
			break;
		case R.id.btn_today:
		case R.id.btn_yesterday:
		case R.id.btn_before_yesterday:
			if (itemlist == null || itemlist.size() == 0) {
				return;
			}
			String days = "";
			switch (v.getId()) {
			case R.id.btn_today:
				days = mDateFormat.format(new Date(System.currentTimeMillis()));
				mBtnToday.setText("今天（" + TimeUtil.getWeeks(0) + "）");
				break;
			case R.id.btn_yesterday:
				// 24*60*60*1000 = 86,400,000 ms is one day. Two days is 172,800,000, still inside
				// int range, so this int arithmetic does not overflow before it widens to long.
				days = mDateFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
				mBtnYesterday.setText("昨天（" + TimeUtil.getWeeks(-1) + "）");
				break;
			case R.id.btn_before_yesterday:
				days = mDateFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 2));
				mBtnBeforeYesterday.setText("前天（" + TimeUtil.getWeeks(-2) + "）");
				break;
			default:
				break;
			}
			fieldname_date = itemlist.get(selection).getFieldname();
			title_date = itemlist.get(selection).getFieldtext();
			// Date fields get the same day at both ends, "D,D". Other fields span the whole day,
			// "D 00:00:00,D 23:59:59".
			if ( itemlist.get(selection).getDatatype().equals("date") ) {
				mTvStartTime.setText(days);
				mTvEndTime.setText(days);
				content_date = days + "," + days;
			} else {
				startTime = days + " 00:00:00";
				endTime = days + " 23:59:59";
				mTvStartTime.setText(startTime);
				mTvEndTime.setText(endTime);
				content_date = startTime + "," + endTime;
			}
			break;
		case R.id.btn_outside:
			FragmentManage.remove(this, mPbtnSpecifyTime);
			// Dismissal returns null and skips the shared exit below.
			listener.onFragmentResult(this, null);
			return;
		default:
			break;
		}
		// Shared exit for OK, Unlimited and the quick-day buttons; the picker and outside cases
		// return before reaching it.
		FragmentManage.remove(this, mPbtnSpecifyTime);
		Bundle bundle = new Bundle();
		bundle.putString("fieldname_date", fieldname_date);
		bundle.putString("content_date", content_date);
		bundle.putString("title_date", title_date);	//表头
		bundle.putInt("index_date", selection);
		listener.onFragmentResult(this, bundle);
	}
	
	/** 声明一个守护当前UI线程的Handler对象 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublicViewManage.hideLoading(view);
			/** 判断当前线程消息什么错误信息，这里判断的依据就是一个预设的通常的规定 */
			if (msg.what <= -10000) {
				/** 获取主机返回的异常错误信息 */
				HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
				// The reload action simply runs loadData again.
				PublicViewManage.showReloading(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			} else {
				/** 根据线程消息码不同作不同的处理 */
				switch (msg.what) {
				/** 首次加载列表数据 */
				case 1:
					// The adapter is created here, marking fieldname_date as the selected field,
					// so mAdapter is null until the first successful load.
					mAdapter = new TimeFilterAdapter(getActivity(), itemlist, fieldname_date);
					mLvParent.setAdapter(mAdapter);
					break;
				default:
					break;
				}
			}
		}
	};
}
