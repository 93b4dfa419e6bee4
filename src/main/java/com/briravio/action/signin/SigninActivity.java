/*
 * Shows a paged, pull-to-refresh list of sign-in records, with three filter buttons (type, member,
 * time) and a title button that opens NewSigninActivity. A pull-down or pull-up calls loadData,
 * which fetches a page on a worker thread, parses it into the shared model field and posts a code
 * to handler. handler then fills or extends the list on the UI thread and closes the refresh
 * indicators. Each filter button closes any open panel in R.id.ll_container and toggles its own
 * panel fragment. FragmentListener takes that panel's result, updates the filter fields and asks
 * for a new pull-down refresh.
 */
package com.briravio.action.signin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.common.ServerURL;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.TimeIntervalFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *移动考勤首页
 */
public class SigninActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "SigninActivity";
	private PullToRefreshListView mPullListView;// 下拉刷新，上拉加载
	private ListView mListView;
	private SigninAdapter mAdapter;
	/**
	 * Written by the loader thread just before it posts to handler, then read by handler for
	 * rangeid and for the page just fetched.
	 */
	private SigninModel model;
	private PopupButton mPbtnType,mPbtnMember,mPbtnTime;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The list object the adapter displays; later pages are appended to it in place, so the
	 * adapter shows them after notifyDataSetChanged.
	 */
	private List<SigninInfo> itemlist;
	/**
	 * Page sent with the request: pull-down sets it to 1 and each pull-up adds one, e.g. 1, 2, 3;
	 * the error branch of handler lowers it again.
	 */
	private int pageIndex;
	private int isComplete;
	private String typeValue="";
	/**
	 * Open panel fragment for each filter button, or null once its show method has removed it.
	 */
	private TimeIntervalFragment stf;
	private SigninTypeFragment tf;
	private DesMemberFragment dmf;
	/**
	 * One entry per filter button, in the order type, member, time; onClick sets the pressed
	 * button's entry to true.
	 */
	public static boolean[] isChecked=new boolean[3];
	/**
	 * Time filter sent with every request; both start empty and are set from the time panel's
	 * result.
	 */
	private String startTime,endTime;
	
	
	/**
	 * Member filter sent with every request and passed to DesMemberFragment; starts at 3 and is
	 * replaced by the member picked in the panel.
	 */
	private int selectuserid;
	
	/**
	 * Runs on the thread that created the activity and gets the codes loadData posts: 1 for a
	 * fresh first page, 2 for a refresh, 3 for a further page, and anything at or below -10000 as
	 * an error, such as -10008 for bad JSON.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Error branch: report the code, stop both refresh indicators and show the pull-down
			// reload hint.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, SigninActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(SigninActivity.this);
				// A failed next page is asked for again on the next scroll.
				if (pageIndex > 1) {
					pageIndex--;
				}
			} else {
				switch (msg.what) {
				case 1:
					// A rangeid of 1 hides the member filter; any other value shows it.
					if(model.getRangeid()==1){
						mPbtnMember.setVisibility(View.GONE);
					}else{
						mPbtnMember.setVisibility(View.VISIBLE);
					}
					// A first page replaces the list and gets a new adapter, so rows from earlier
					// pages are dropped.
					itemlist = model.getItemlist();
					mAdapter = new SigninAdapter(
							SigninActivity.this, itemlist);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = model.getItemlist();
					break;
				case 3:
					// Appends the next page to the list the adapter holds. Without an earlier
					// case 1 itemlist is null, so this page becomes the adapter's list.
					List<SigninInfo> tempItemInfo = model.getItemlist();
					if (itemlist == null) {
						itemlist = tempItemInfo;
						mAdapter = new SigninAdapter(
								SigninActivity.this, itemlist);
						mListView.setAdapter(mAdapter);
						break;
					}
					for (SigninInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				default:
					break;
				}
				// Runs after every success code so the adapter redraws appended rows as well as a
				// replaced list.
				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Both indicators are closed whichever load finished. hasMoreData then follows the
				// page just fetched: a page of 0 items turns further loading off, and a page of 5
				// keeps it on.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// Call setHasMoreData method to indicate whether has more data
				// to
				// load.
				if (model != null && model.getItemlist() != null)
					mPullListView.setHasMoreData(
							model.getItemlist().size() > 0 ? true : false);
				else
					mPullListView.setHasMoreData(true);
				// Set last update time
				setLastUpdateTime();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_activity);
		// iniView looks views up by id, so it must run after setContentView.
		iniView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CusActivity.clearDate();
	}
	@Override
	public void iniView() {
		// This activity is the title bar's click listener, so the right title button reaches
		// onClick as R.id.btn_right.
		PublicViewManage.regTitleBar(this, "移动考勤", "签到", this);
		endTime="";
		startTime="";
		selectuserid=3;
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setDividerHeight((int)getResources().getDimension(R.dimen.five));
		mListView.setSelector(R.color.transparent);
		mPbtnType=(PopupButton) findViewById(R.id.pbtn_type);
		mPbtnMember=(PopupButton) findViewById(R.id.pbtn_member);
		mPbtnTime=(PopupButton) findViewById(R.id.pbtn_time);
		mPbtnType.setOnClickListener(this);
		mPbtnMember.setOnClickListener(this);
		mPbtnTime.setOnClickListener(this);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts at page 1 and sends LOAD, which rebuilds the
						// adapter.
						pageIndex = 1;
						loadData("LOAD");
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; if the request fails, handler
						// steps it back.
						pageIndex++;
						loadData("LOAD_MORE");
					}
				});
		// Set last update time
		setLastUpdateTime();
		// Auto refresh
		mPullListView.doPullRefreshing(true, 200);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Each call starts a new thread. requestType picks the message: LOAD→1, LOAD_MORE→3,
	 * REFRESH→2. When json is null, this method posts nothing.
	 */
	private void loadData(final String requestType) {
		// pageIndex and the filter fields are read when the thread runs, not when loadData is
		// called.
		new Thread() {
			@Override
			public void run() {
				String url = "";
				url = ServerURL.Signin.getSignin(0,selectuserid,startTime,
							endTime,pageIndex);
				String json = HttpManage.Get(SigninActivity.this, url,
						handler);
				if (json != null) {
					try {
						// A parse failure is reported as -10008, and no success code is posted.
						model = new Gson().fromJson(json, SigninModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					if (model != null && model.getItemlist() != null) {
						switch (requestType) {
						case "LOAD_MORE":
							handler.sendEmptyMessage(3);
							break;
						case "LOAD":
							handler.sendEmptyMessage(1);
							break;
						case "REFRESH":
							handler.sendEmptyMessage(2);
							break;
						default:
							break;
						}
					} else {
						// A response without an itemlist is reported like a parse error.
						handler.sendEmptyMessage(-10008);
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_right: // 签到
			// Request code 1 matches the check in onActivityResult.
			intent = new Intent(this, NewSigninActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.pbtn_type:
			// Order per button: mark it checked, update all button states, close every open panel,
			// then toggle the chosen panel.
			isChecked[0] = true;
			modifyButtonState(mPbtnType,tf, 0);
			removeOtherFragment(tf);
			showTypeFragment();
			break;
		case R.id.pbtn_member:
			isChecked[1] = true;
			modifyButtonState(mPbtnMember,dmf, 1);
			removeOtherFragment(dmf);
			showMemberFragment();
			break;
		case R.id.pbtn_time:
			isChecked[2] = true;
			modifyButtonState(mPbtnTime,stf, 2);
			removeOtherFragment(stf);
			showSelectTimeFragment();
			break;
		}
	
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying a "refresh" extra reloads the list; a result without data leaves
		// it as is.
		if (requestCode == 1) {// 新建签到
			// 下拉更新
			if (data != null
					&& data.getStringExtra("refresh") != null) {
				mPullListView.doPullRefreshing(true, 200);
			}
		}
	}
	/**
	 * 更新最后加载时间
	 */
	private void setLastUpdateTime() {
		// The label shows the time of the latest finished load, or the time of setup.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * 将时间戳转化为时间格式
	 */
	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other time is formatted as MM-dd HH:mm in the
		// device's time zone.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * 类型筛选界面
	 */
	private void showTypeFragment(){
		FragmentTransaction transaction = getSupportFragmentManager()// 开启一个Fragment事务
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// Toggle: an existing panel is removed and the field cleared when the button is not
		// expanded; otherwise a fresh panel replaces what is in ll_container. isExpand is read
		// after modifyButtonState has already called setPress or setNormal on it.
		if (tf != null&&!mPbtnType.isExpand) {
			transaction.remove(tf); // 移除之前的fragment页面
			tf=null;
		} else {
			// The panel opens with the current typeValue as its chosen value.
			tf = new SigninTypeFragment(mPbtnType,typeValue,new FragmentListener());
			transaction.replace(R.id.ll_container, tf);
		}
		transaction.commit();
	}
	
	/**
	 * 选择成员界面
	 */
	private void showMemberFragment(){
		FragmentTransaction transaction = getSupportFragmentManager()// 开启一个Fragment事务
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// Same toggle as the type panel. A new panel gets selectuserid so it starts from the
		// current member.
		if (dmf != null&&!mPbtnMember.isExpand) {
			transaction.remove(dmf); // 移除之前的fragment页面
			dmf=null;
		} else {
			dmf = new DesMemberFragment(selectuserid,mPbtnMember,"sharecus",new FragmentListener());
			transaction.replace(R.id.ll_container, dmf);
		}
		transaction.commit();
	}
	
	/**
	 * 选择时间界面
	 */
	private void showSelectTimeFragment(){
		FragmentTransaction transaction = getSupportFragmentManager()// 开启一个Fragment事务
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// Same toggle as the type panel, for the time panel.
		if (stf != null&&!mPbtnTime.isExpand) {
			transaction.remove(stf); // 移除之前的fragment页面
			stf=null;
		} else {
			stf = new TimeIntervalFragment(mPbtnTime,new FragmentListener());
			transaction.replace(R.id.ll_container, stf);
		}
		transaction.commit();
	}
	
	/**
	 * 防止列表叠在一起
	 * @param ff  当前要使用的fragment
	 */
	private void removeOtherFragment(Fragment ff){
		try{
		FragmentTransaction transaction = getSupportFragmentManager()// 开启一个Fragment事务
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
			// Every existing panel is removed, the one about to be shown included. The fields stay
			// set, so the show method that follows still finds the old instance and decides by the
			// button state.
			if (tf != null) {
				transaction.remove(tf); // 移除之前的fragment页面
			}
			if (dmf != null) {
				transaction.remove(dmf); // 移除之前的fragment页面
			}
			if (stf != null) {
				transaction.remove(stf); // 移除之前的fragment页面
			}
		transaction.commit();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击事件后ui修改
	 * @param pbtn 点击的按钮
	 * @param index 点击了第几个按钮，方便处理
	 */
	private void modifyButtonState(PopupButton pbtn,Fragment fragment,int index){
		// The pressed button flips between pressed and normal by its isExpand, and the other two
		// are always reset to normal, so at most one button looks pressed.
		switch (index) {
		case 0:
			if(mPbtnType.isExpand){
				mPbtnType.setNormal();
			}else{
				mPbtnType.setPress();
			}
			mPbtnMember.setNormal();
			mPbtnTime.setNormal();
			break;
		case 1:
			mPbtnType.setNormal();
			if(mPbtnMember.isExpand){
				mPbtnMember.setNormal();
			}else{
				mPbtnMember.setPress();
			}
			mPbtnTime.setNormal();
			break;
		case 2:
			mPbtnType.setNormal();
			mPbtnMember.setNormal();
			if(mPbtnTime.isExpand){
				mPbtnTime.setNormal();
			}else{
				mPbtnTime.setPress();
			}
			break;
		}
			
	}
	
	/**
	 * Receives results from all three panels. Each branch calls the matching show method again to
	 * toggle its panel, then copies the result into the filter fields and button text.
	 */
	class FragmentListener implements FragmentResultListener{
		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			try{
			if(fragment instanceof SigninTypeFragment){
				showTypeFragment();
				
			}else if(fragment instanceof DesMemberFragment){
				showMemberFragment();
				// Bundle.getInt returns 0 when the key is missing.
				selectuserid=bundle.getInt("selectuserid");
				mPbtnMember.setText(bundle.getString("text"));
			}else{
				showSelectTimeFragment();
				String quickTime=bundle.getString("quickTime");
				startTime=bundle.getString("startTime");
				endTime=bundle.getString("endTime");
				// A non-empty quickTime is shown as is; with quickTime "" and the times "A" and
				// "B", the button reads "A至B".
				mPbtnTime.setText(quickTime.length()>0?quickTime:(startTime+"至"+endTime));
			}
			}catch(NullPointerException e){
				e.printStackTrace();
				return;
			}
			// A filter change starts a new pull-down refresh.
			mPullListView.doPullRefreshing(true, 200);
		}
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

}
