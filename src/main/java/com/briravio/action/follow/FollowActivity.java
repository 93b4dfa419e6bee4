/*
 * Lists follow-up records page by page, optionally for one customer, with date-range and member
 * filters chosen in popup fragments. Setup in iniView runs either at once or, when the screen is
 * started with a loading extra, only after a FollowList broadcast arrives. Each pull-down or
 * scroll-to-end calls loadData, which builds the URL from pageIndex, selectUserId, cusid and the
 * dates, parses the reply on a worker thread and posts the result to the handler. The handler then
 * replaces or extends itemlist. Filter fragments report back through FragmentListener, which
 * stores the new values and refreshes the list.
 */
package com.briravio.action.follow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.common.ServerURL;
import com.briravio.entity.FollowListItemInfo;
import com.briravio.entity.FollowListModelInfo;
import com.briravio.entity.UserItemInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.FollowTimeFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.PopupButton;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FollowActivity extends BaseFragmentActivity {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause so that time on this screen is
	 * counted.
	 */
	private final String mPageName = "FollowActivity";
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.pbtn_time)
	private PopupButton mPbtnTime;
	@ViewInject(R.id.pbtn_member)
	private PopupButton mPbtnMember;
	@ViewInject(R.id.btn_left)
	private Button mBtnLeft;
	@ViewInject(R.id.btn_right)
	private Button mBtnRight;
	@ViewInject(R.id.btn_add)
	private Button mBtnAdd;

	@ViewInject(R.id.lv_content)
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private FollowAdapter mAdapter;

	private FollowListModelInfo model;
	private ArrayList<FollowListItemInfo> itemlist;

	private int pageIndex = 1;
	private String startdate, enddate;
	private FollowTimeFragment ftf;
	private DesMemberFragment dmf;
	/**
	 * Static and public, so it is shared by every instance and visible to other classes; the time
	 * button sets index 0 and the member button sets index 1, and this class only ever sets them
	 * to true.
	 */
	public static boolean[] isChecked = new boolean[2];
	private UserItemInfo currentUserModel;
	private UserLoginInfo userloginInfo;
	private int cusid;
	/**
	 * Member filter value sent in the URL and handed to DesMemberFragment; it is replaced by the
	 * selectuserid that fragment returns.
	 */
	private int selectUserId = 3;// 人员对象id
	private MyReciver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_activity);
		ViewUtils.inject(this);
		userloginInfo = UserManage.getUserLoginInfo();

		cusid = getIntent().getIntExtra("cusid", 0); // 客户ID
		// A non-zero customer id embeds the list for one customer: the title and filter bars are
		// hidden and the add button is shown.
		if (cusid != 0) {
			findViewById(R.id.rl_title_layout).setVisibility(View.GONE);
			findViewById(R.id.ll_ptn_layout).setVisibility(View.GONE);
			mBtnAdd.setVisibility(View.VISIBLE);
		}

		// With a loading extra but no autoLoading extra, setup waits for the FollowList broadcast;
		// in every other case it runs now.
		if (getIntent().getStringExtra("loading") != null
				&& getIntent().getStringExtra("autoLoading") == null) {
			// 注册广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.briravio.activity.customers.FollowList"); // 只有持有相同的action的接受者才能接收此广播
			mReceiver = new MyReciver();
			this.registerReceiver(mReceiver, intentFilter);
		} else {
			iniView();
		}
	}

	/**
	 * @Description:用户自定义监听广播
	 */
	private class MyReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("LinkManList--->Receive");
			if (intent.getAction().equals("com.briravio.activity.customers.FollowList")) {
				FollowActivity.this.iniView();
				// The receiver unregisters itself after the first matching broadcast and clears
				// mReceiver, so onDestroy does not unregister it a second time, which Android
				// rejects with an exception.
				FollowActivity.this.unregisterReceiver(this);
				mReceiver = null;
			}
		}
	}

	@Override
	public void iniView() {
		// Both dates start empty, so the first request carries no date range until the time filter
		// returns one.
		enddate = "";
		startdate = "";

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.BLACK));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						loadData("LOAD");
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex += 1;
						loadData("LOAD_MORE");
					}
				});
		// Triggers a pull-down refresh, and that refresh requests the first page.
		mPullListView.doPullRefreshing(true, 200);
	}

	// 加载跟进数据=========================================start
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The list leaves its loading state and a reload prompt appears; the next pull-down
			// hides it again.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, FollowActivity.this);// 错误代码
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(FollowActivity.this);
			} else {
				// Only messages that carry a parsed page replace model; a code-0 message keeps the
				// previous page, so the has-more check below uses that page.
				if (msg.obj instanceof FollowListModelInfo) {
					model = (FollowListModelInfo) msg.obj;
				}
				switch (msg.what) {
				case 1:
					// Any rangeid other than 1 reveals the member filter button.
					if (model.getRangeid() != 1) {
						mPbtnMember.setVisibility(View.VISIBLE);
					}
					itemlist = model.getIteamlist();
					// The title shows the server's total record count, not the size of this page.
					mTvTitle.setText("最近跟进(" + model.getRecordcount() + ")");
					mAdapter = new FollowAdapter(itemlist, FollowActivity.this,
							userloginInfo);
					// onDestroy clears mListView, so it is rebuilt here with the same styling and
					// click handler as in iniView.
					if (mListView == null) {
						mListView = mPullListView.getRefreshableView();
						mListView
								.setDivider(new ColorDrawable(
										Color.BLACK));
						mListView.setDividerHeight(16);
						mListView.setSelector(R.color.transparent);
						mListView.setOnItemClickListener(new ItemClickListener());
					}
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = model.getIteamlist();
					break;
				case 3:
					// A further page is appended to the list object the adapter already holds, so
					// notifyDataSetChanged below shows it; this requires an earlier case 1 to have
					// set itemlist.
					ArrayList<FollowListItemInfo> tempItemInfo = model
							.getIteamlist();
					for (FollowListItemInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				}

				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();// 绑定数据
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// An empty page ends scroll loading: if page 5 comes back with 0 items,
				// setHasMoreData(false) stops further loads.
				if (model != null && model.getIteamlist() != null) {
					mPullListView.setHasMoreData(model.getIteamlist().size() > 0);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}
		}
	};

	private void loadData(final String requestType) {
		new Thread() {
			public void run() {
				// The URL reads the shared filter fields on the worker thread at request time, so
				// a filter change applies to the next request.
				String url = ServerURL.Follow.get(pageIndex, selectUserId,
						cusid, startdate, enddate, userloginInfo);
				String jsonStr = HttpManage.Get(FollowActivity.this, url,
						handler);
				if (jsonStr != null) {
					FollowListModelInfo result;
					try {
						result = new Gson().fromJson(jsonStr,
								FollowListModelInfo.class);
					} catch (JsonSyntaxException e) {
						handler.sendEmptyMessage(-10008);
						return;
					}
					// If parsing gives no list, only the refresh state is completed.
					if (result != null && result.getIteamlist() != null) {
						switch (requestType) {
						case "LOAD_MORE":
							// The parsed page travels in msg.obj instead of a shared field; the
							// code tells the handler whether to build a new adapter (1), swap the
							// list (2) or append (3).
							handler.obtainMessage(3, result).sendToTarget();
							break;
						case "LOAD":
							handler.obtainMessage(1, result).sendToTarget();
							break;
						case "REFRESH":
							handler.obtainMessage(2, result).sendToTarget();
							break;
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	// ListView的监听
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes itemlist directly; request code 2 and currentindex let
			// onActivityResult remove this row later.
			if (itemlist.size() > 0) {
				FollowListItemInfo model = (FollowListItemInfo) itemlist
						.get(position);
				Intent i = new Intent(FollowActivity.this,
						FollowDetailActivity.class);
				i.putExtra("followid", model.getFollowid());
				i.putExtra("currentindex", position);
				startActivityForResult(i, 2);
			}
		}
	}

	// 加载跟进数据=========================================end
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * The detail returns 2 with "currentindex" after deleting the follow-up: drop its row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 2 && data != null) {
			// Removes by int index, so later rows shift up; if the currentindex extra is missing,
			// row 0 is removed.
			itemlist.remove(data.getIntExtra("currentindex", 0));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		CusActivity.clearDate();
		mListView = null;
		mAdapter = null;
		model = null;
		itemlist = null;
		finish();
	}

	@OnClick({ R.id.btn_left, R.id.btn_right, R.id.btn_add, R.id.pbtn_time,
			R.id.pbtn_member })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_add:
		case R.id.btn_right:
			// Both add buttons open the new follow-up screen with the customer id, name and type
			// this screen was started with; cusid is 0 when none was given.
			Intent i = new Intent(this, NewFollowActivity.class);
			i.putExtra("cusid", cusid);
			i.putExtra("cusname", getIntent().getStringExtra("cusname"));
			i.putExtra("custype", getIntent().getIntExtra("custype", 0));
			startActivity(i);
			break;
		case R.id.pbtn_time:
			// Each filter button follows the same order: flip the button states, remove any open
			// filter fragment, then toggle this filter's fragment.
			isChecked[0] = true;
			modifyButtonState(mPbtnTime, ftf, 0);
			removeOtherFragment();
			showFollowTimeFragment();
			break;
		case R.id.pbtn_member:
			isChecked[1] = true;
			modifyButtonState(mPbtnTime, ftf, 1);
			removeOtherFragment();
			showDesMemberFragment();
			break;
		}
	}

	private void showFollowTimeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// Toggles the fragment: a held one whose button's isExpand is false is removed and
		// forgotten; otherwise a new one is built with the current dates and placed in
		// ll_container.
		if (ftf != null && !mPbtnTime.isExpand) {
			transaction.remove(ftf);
			ftf = null;
		} else {
			ftf = new FollowTimeFragment(mPbtnTime, startdate, enddate,
					new FragmentListener());
			transaction.replace(R.id.ll_container, ftf);
		}
		transaction.commit();
	}

	/**
	 * 成员选择
	 */
	private void showDesMemberFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (dmf != null && !mPbtnMember.isExpand) {
			transaction.remove(dmf);
			dmf = null;
		} else {
			dmf = new DesMemberFragment(selectUserId, mPbtnMember, "follow",
					new FragmentListener());
			transaction.replace(R.id.ll_container, dmf);
		}
		transaction.commit();
	}

	private void modifyButtonState(PopupButton pbtn, Fragment fragment,
			int index) {
		// Index 0 switches the time button between pressed and normal according to its isExpand
		// and resets the member button; index 1 does the reverse.
		switch (index) {
		case 0:
			if (mPbtnTime.isExpand) {
				mPbtnTime.setNormal();
			} else {
				mPbtnTime.setPress();
			}
			mPbtnMember.setNormal();
			break;
		case 1:
			mPbtnTime.setNormal();
			if (mPbtnMember.isExpand) {
				mPbtnMember.setNormal();
			} else {
				mPbtnMember.setPress();
			}
			break;
		}

	}

	private void removeOtherFragment() {
		// 移除另一个Fragment
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			if (ftf != null) {
				transaction.remove(ftf);
			}
			if (dmf != null) {
				transaction.remove(dmf);
			}
			transaction.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	class FragmentListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			// Calls the matching show method again to toggle its fragment, stores the returned
			// filter values and relabels the button; a NullPointerException, for example from a
			// null bundle, returns before the refresh.
			try {
				if (fragment instanceof FollowTimeFragment) {
					showFollowTimeFragment();
					startdate = bundle.getString("startdate");
					enddate = bundle.getString("enddate");
					mPbtnTime.setText(bundle.getString("datename"));
				} else {
					showDesMemberFragment();
					selectUserId = bundle.getInt("selectuserid");
					mPbtnMember.setText(bundle.getString("text"));
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}
			// The pull-down refresh resets pageIndex to 1 and reloads with the new filters.
			mPullListView.doPullRefreshing(true, 200);
		}
	}
}
