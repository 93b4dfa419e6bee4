/*
 * Shows one customer's contacts in a pull-to-refresh list, loaded page by page from the server.
 * onCreate reads the customer id and the mode from the Intent, then either builds the list at once
 * or waits for a broadcast before building it. Each load runs the HTTP request and Gson parsing on
 * a background thread and posts a numbered message to handler. The handler replaces or extends
 * itemlist, refreshes the adapter and ends the refresh indicators. A tap on a contact either
 * returns it to the caller (action 30) or opens a bottom popup whose buttons act on the contact at
 * currentClickIndex.
 */
package com.briravio.action.linkman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.PhoneUtils;
import com.briravio.entity.LinkManListItemInfo;
import com.briravio.entity.LinkManListModelInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LinkmanActivity extends BaseActivity {

	private LinkmanAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Customer id from the Intent, 0 when absent; it is sent with every list request and passed to
	 * each activity started from here.
	 */
	private int cusid;
	/**
	 * Index into itemlist of the last tapped row; mobilephoneOnClick reads it later, so it must be
	 * set before the popup opens.
	 */
	private int currentClickIndex;

	/**
	 * Last parsed server page; its record count goes into the next request, and its item count
	 * decides whether more pages exist.
	 */
	private LinkManListModelInfo modelInfo;
	private List<LinkManListItemInfo> itemlist = new ArrayList<LinkManListItemInfo>();
	/**
	 * Page number starting at 1; pull-down resets it to 1 and pull-up increments it before the
	 * request is made.
	 */
	private int pageIndex = 1;
	private BottomPopupWindow winxinWindow;
	/**
	 * 30 selects pick mode: the title bar is shown and tapping a contact returns it to the caller
	 * instead of opening the popup.
	 */
	private int action = 0;
	private MyReciver mReceiver;

	private final String mPageName = "LinkmanActivity";

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onDestroy() {
		// The receiver is still registered only when the "loading" path was taken and the
		// broadcast never arrived; MyReciver nulls mReceiver after unregistering itself, so this
		// block then does nothing.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linkmanlist_main);

		Intent srcI = getIntent();
		cusid = srcI.getIntExtra("cusid", 0);
		action = srcI.getIntExtra("action", 0);
		if (action == 30) {
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			ActivityManagers.RegBackButton(this);
		}

		// With a "loading" extra the list is not built until the broadcast arrives; without it,
		// iniView runs now.
		if (getIntent().getStringExtra("loading") == null) {
			// 初始化控件
			iniView();
		} else {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.briravio.activity.customers.LinkManList");
			mReceiver = new MyReciver();
			registerReceiver(mReceiver, intentFilter);
		}

	}

	@Override
	public void iniView() {
		findViewById(R.id.btn_add_contacts).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(LinkmanActivity.this, NewLinkmanActivity.class);
				i.putExtra("cusid", cusid);
				i.putExtra("cusname", getIntent().getStringExtra("cusname"));
				startActivity(i);
			}
		});

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 这里执行下拉刷新时的具体操作
				pageIndex = 1;
				// LOAD becomes message 1, which replaces itemlist and builds a new adapter, so
				// page 1 replaces whatever was shown.
				loadData("LOAD");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 这里执行上拉刷新是的具体操作
				pageIndex++;
				// LOAD_MORE becomes message 3, which appends the page to itemlist; pageIndex is
				// already advanced, so page 2 follows page 1.
				loadData("LOAD_MORE");
			}
		});
		setLastUpdateTime();
		// Starts the first load through the list widget rather than by calling loadData directly.
		mPullListView.doPullRefreshing(true, 200);

	}

	/**
	 * @param requestType
	 *            刷新类型 LOAD为刚打开Activity加载
	 */
	private void loadData(final String requestType) {
		// The request runs off the main thread. The parsed result is passed to handler, which
		// stores it in modelInfo and applies results on the main thread.
		new Thread() {

			@Override
			public void run() {
				super.run();
				// The record count from the previous response is sent back with the request; it is
				// 0 before any response has arrived.
				int recordcount = 0;
				if (modelInfo != null) {
					recordcount = modelInfo.getRecordcount();
				}
				String url = ServerURL.GetLinkManList(cusid, pageIndex, recordcount, null);

				// 同步GET请求
				String jsonStr = HttpManage.Get(LinkmanActivity.this, url, handler);
				// When Get returns null, this thread posts nothing.
				if (jsonStr != null) {
					LinkManListModelInfo info;
					// Malformed JSON is reported as code -10008, which handleMessage routes to the
					// common error handler because it is <= -10000.
					try {
						info = new Gson().fromJson(jsonStr, LinkManListModelInfo.class);
					} catch (JsonSyntaxException e) {
						// 错误处理: 服务器返回错误
						handler.sendEmptyMessage(-10008);
						return;
					}
					// A missing body or item list posts 0, which changes no data but still ends
					// the refresh indicators and updates the time label.
					if (info == null || info.getItemlist() == null) {
						handler.sendEmptyMessage(0);
						return;
					} else {
						// 根据需求选择的发送消息类型，LOAD_MORE为顺序加载更多
						switch (requestType) {
						// Request type maps to message code: LOAD 1, REFRESH 2, LOAD_MORE 3; any
						// other string posts nothing.
						case "LOAD":
							handler.obtainMessage(1, info).sendToTarget();
							break;
						case "REFRESH":
							handler.obtainMessage(2, info).sendToTarget();
							break;
						case "LOAD_MORE":
							handler.obtainMessage(3, info).sendToTarget();
							break;
						default:
							break;
						}
					}
				}
			}

		}.start();
	}

	/**
	 * notifyDataSetChanged进行更新ListView
	 */
	private Handler handler = new Handler() {

		// The Handler is created with the activity on the main thread, so handleMessage runs there
		// and may touch views.
		@Override
		public void handleMessage(Message msg) {
			// Only messages that carry a parsed page replace modelInfo; error and 0 messages keep
			// the previous page.
			if (msg.obj instanceof LinkManListModelInfo) {
				modelInfo = (LinkManListModelInfo) msg.obj;
			}
			// 通用错误
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, LinkmanActivity.this);
			} else {
				// 具体逻辑
				switch (msg.what) {
				case 1:
					// A new list and a new adapter are used, so the row views cached by the old
					// adapter are dropped.
					itemlist = modelInfo.getItemlist();
					// 实例化Adapter
					mAdapter = new LinkmanAdapter(itemlist, LinkmanActivity.this);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = modelInfo.getItemlist();
					break;
				case 3:
					// Appends into the same list object the adapter was built with in case 1, so
					// notifyDataSetChanged below shows the new rows.
					ArrayList<LinkManListItemInfo> 
					tempItemInfo = modelInfo.getItemlist();
					for (LinkManListItemInfo m : tempItemInfo) {
						itemlist.add(m);
					}
					break;
				default:
					break;
				}
			}
			if (mAdapter != null && modelInfo != null)
				mAdapter.notifyDataSetChanged();
			// 通知mPullRefreshListView下拉或上拉刷新已完成。
			mPullListView.onPullDownRefreshComplete();
			// Both completions are called whatever the request type. More data is assumed while no
			// page or item list has arrived; otherwise it is true only if the latest page had
			// items, so a LOAD_MORE returning 0 items stops further loading.
			mPullListView.onPullUpRefreshComplete();

			// 设置是否有更多数据
			mPullListView.setHasMoreData(modelInfo == null || modelInfo.getItemlist() == null ? true : modelInfo
					.getItemlist().size() > 0 ? true : false);

			// The label time is updated after every message, errors included.
			setLastUpdateTime();
		}

	};

	// 点击事件监听接口
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position is used directly as an index into itemlist; positions past its end are
			// caught and ignored.
			currentClickIndex = position;
			LinkManListItemInfo m = null;
			try {
				m = itemlist.get(currentClickIndex);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}
			// In pick mode the result code is action (30) and the extras carry the contact's
			// linkid and realname.
			if(action == 30){
				Intent i = new Intent();
				i.putExtra("linkmanid", m.getLinkid());
				i.putExtra("linkmanname", m.getRealname());
				setResult(action,i);
				finish();
			}else{
				// With no mobile, work phone or email the popup would offer nothing to contact, so
				// the detail page opens directly.
				if (m.getMobilephone().equals("") && m.getWorkphone().equals("") && m.getEmail().equals("")) {
					ToDetail(m.getLinkid());
				} else {
					// Slot 0 is the title and slots 1 to 6 are buttons; buttonText indexes match
					// buttonID indexes, and a slot whose field is empty gets an empty string (SMS
					// also depends on the mobile number).
					int[] buttonID = new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
							R.id.btn_6 };
					String[] buttonText = new String[7];
					buttonText[0] = "请选择";
					buttonText[1] = m.getMobilephone().equals("") ? "" : "拨打手机：" + m.getMobilephone();
					buttonText[2] = m.getWorkphone().equals("") ? "" : "拨打座机：" + m.getWorkphone();
					buttonText[3] = m.getMobilephone().equals("") ? "" : "发短信";
					buttonText[4] = m.getEmail().equals("") ? "" : "发邮件";
					buttonText[5] = "详细资料";
					buttonText[6] = "新建联系";

					// The window is kept in a field so mobilephoneOnClick can dismiss it.
					winxinWindow = new BottomPopupWindow(LinkmanActivity.this, buttonID, buttonText, mobilephoneOnClick);
					winxinWindow.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}

		}
	}

	private View.OnClickListener mobilephoneOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses first, then acts on the contact at the index saved by ItemClickListener.
			winxinWindow.dismiss();
			LinkManListItemInfo m = itemlist.get(currentClickIndex);
			switch (v.getId()) {
			case R.id.btn_1:
				PhoneUtils.CallPhone(LinkmanActivity.this, m.getMobilephone());
				break;
			case R.id.btn_2:
				PhoneUtils.CallPhone(LinkmanActivity.this, m.getWorkphone());
				break;
			case R.id.btn_3:
				PhoneUtils.SendSMS(LinkmanActivity.this, m.getMobilephone());
				break;
			case R.id.btn_4:
				PhoneUtils.SendEmail(LinkmanActivity.this, m.getEmail());
				break;
			case R.id.btn_5:
				ToDetail(m.getLinkid());
				break;
			case R.id.btn_6:
				// Opens a new follow-up for this contact, with customer name and type taken from
				// this activity's Intent; custype defaults to 0.
				Intent i = new Intent(LinkmanActivity.this, NewFollowActivity.class);
				i.putExtra("cusid", cusid);
				i.putExtra("cusname", getIntent().getStringExtra("cusname"));
				i.putExtra("custype", getIntent().getIntExtra("custype", 0));
				i.putExtra("linkmanid", m.getLinkid());
				i.putExtra("linkmanname", m.getRealname());
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	private void ToDetail(int linkid) {
		Intent i = new Intent(LinkmanActivity.this, LinkmanDetailActivity.class);
		i.putExtra("cusid", cusid);
		i.putExtra("linkid", linkid);
		startActivity(i);
	}

	/**
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		// formatDateTime returns "" only for time 0, so with the current time this is always a
		// "MM-dd HH:mm" string.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * One-shot receiver: the first matching broadcast builds the list and then unregisters it.
	 */
	private class MyReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("LinkManList--->Receive");
			if (intent.getAction().equals("com.briravio.activity.customers.LinkManList")) {
				// mReceiver is nulled after unregistering so onDestroy does not unregister the
				// same receiver again.
				iniView();
				unregisterReceiver(this);
				mReceiver = null;
			}
		}
	}
}
