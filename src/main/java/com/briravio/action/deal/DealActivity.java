/*
 * Shows a paged list of deal records fetched from the server, with five popup menus above it for
 * filtering and sorting. onCreate reads the launch extras and either builds the screen at once or
 * waits for a broadcast before doing so. iniView wires the views and starts a refresh. loadData
 * fetches and parses a page on a worker thread into modelInfo, then posts a code to handler, which
 * updates the list on the main thread. Each menu is a fragment placed in one shared container, and
 * a choice made in any menu is stored in the request fields, which resets paging to page 1 and
 * reloads.
 */
package com.briravio.action.deal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.adapter.DealListAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.DealListItemInfo;
import com.briravio.entity.DealListModelInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.fragment.menu.CusClassFragment;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.SortFragment;
import com.briravio.fragment.menu.SpecifyClassFragment;
import com.briravio.fragment.menu.TimeFilterFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.DealManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.PopupButton;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshBase.OnRefreshListener;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DealActivity extends FragmentActivity implements OnClickListener{
	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so the page-start and page-end
	 * calls match.
	 */
	private final String mPageName = "DealActivity";
	private UserLoginInfo userloginInfo ;
	
	private String title;//标题
	/**
	 * Backing list for the adapter. It is replaced on a first-page load and appended to on later
	 * pages. ItemClickListener indexes into it by list position.
	 */
	private ArrayList<DealListItemInfo> itemlist = new ArrayList<>();

	//网络请求需要参数
	private int cusid;
	/**
	 * Page number sent to the server, starting at 1. A pull-down resets it to 1 and each load-more
	 * adds 1.
	 */
	private int pageIndex = 1;
	/**
	 * Read from the "action" extra, or "" when absent. "end" hides the menu bar and makes item
	 * taps open the options popup. After any menu choice it becomes "search".
	 */
	private String action = "";
	private int selectuserid;
	private int showid;
	private int content;//分类id
	private String tablename = "deal";//数据库表名
	private String viewname = "deal";
	private String sortmode = "";
	private String sortname = "";
	private String fieldname = "";
	/**
	 * Both selections start at -1, the same default read back from the menu's result bundle, and
	 * are passed to a new SpecifyClassFragment so it can reopen with the last choice.
	 */
	private int menu_mycus_first_selection = -1;
	private int menu_mycus_second_selection = -1;
	private String fieldname_date = "";
	private String content_date = "";
	private int index_date;

	private PopupButton mPbtnCusClass, mPbtnSpecifyClass,mPbtnTimeFilter,mPbtnDesMember,mPBtnSort;
	private PullToRefreshListView mPullListView ;
	private ListView mListView ;
	private DealListItemInfo info;
	private DealListAdapter mAdapter ;
	private DealListModelInfo modelInfo;
	private CusClassFragment ccf;
	private SpecifyClassFragment mcf;
	private TimeFilterFragment tff;
	private DesMemberFragment dmf;
	private SortFragment sf;
	private BottomPopupWindow bottomWindow;
	private MessageDialog cancelDialog;
	private CommonLoading loading;

    /**
     * Static, so it is shared by every instance of this screen. onClick sets the slot for the
     * pressed menu button (0 to 4), and it is never cleared here.
     */
    public static boolean [] isChecked = new boolean[5];
    
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The menu fragments are built with this screen's views and listeners, so saved ones are
		// not restored; the menus are built anew when opened.
		super.onCreate(null);
		setContentView(R.layout.deal_activitiy);

		userloginInfo = UserManage.getUserLoginInfo();
		title = getIntent().getStringExtra("title");
		title = title==null?"成交订单":title;
		action = getIntent().getStringExtra("action");
		action = action==null?"":action;
		cusid = getIntent().getIntExtra("cusid", 0);
		
		// With cusid non-zero the title bar and the menu bar are both hidden, so a list shown for
		// one customer has no filter menus.
		if (action.equals("end")) {
			findViewById(R.id.ll_pbtn_layout).setVisibility(View.GONE);
		}
		if (cusid!=0) {
			findViewById(R.id.rl_title_layout).setVisibility(View.GONE);
			findViewById(R.id.ll_pbtn_layout).setVisibility(View.GONE);
		}
		// With no "loading" extra the screen is built now. Otherwise a receiver waits for the
		// DealList broadcast and builds it then.
		if (getIntent().getStringExtra("loading")==null) {
			iniView();
		}else {
			IntentFilter intentFilter=new IntentFilter();  
			intentFilter.addAction("com.briravio.activity.customers.DealList"); 
			MyReciver reciver=new MyReciver();                  
			registerReceiver(reciver, intentFilter); 
		}
	}

	//初始化页面
	public void iniView(){
		// Created here rather than in onCreate, so it exists only after iniView has run. The
		// close-reminder flow shows it and the handler hides it.
		loading = new CommonLoading(this, "保存操作...");	
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		mPbtnCusClass = (PopupButton)findViewById(R.id.pbtn_cus_class);
		mPbtnSpecifyClass = (PopupButton)findViewById(R.id.pbtn_specify_class);
		mPbtnTimeFilter = (PopupButton)findViewById(R.id.pbtn_time_filter);
		mPbtnDesMember = (PopupButton)findViewById(R.id.pbtn_designate_member);
		mPBtnSort = (PopupButton)findViewById(R.id.pbtn_sort);
		mPbtnCusClass.setOnClickListener(this);
		mPbtnSpecifyClass.setOnClickListener(this);
		mPbtnTimeFilter.setOnClickListener(this);
		mPbtnDesMember.setOnClickListener(this);
		mPBtnSort.setOnClickListener(this);


		// The selectuserid start value depends on whether the user's team id is -1. It is sent in
		// every list request and handed to DesMemberFragment.
		if (userloginInfo.getTeamid()!=-1) {
			selectuserid = 3;
		}else {
			selectuserid = 0;
		} 
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.lv_content);
		// Pull-up loading is off and scroll loading is on, so further pages are requested through
		// onPullUpToRefresh rather than a pull gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView  = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1, so the "LOAD" reply replaces the list and
				// the adapter instead of appending.
				pageIndex = 1;
				loadData("LOAD");
				PublicViewManage.hidePullDownReloading();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = pageIndex+1;
				loadData("LOAD_MORE");
			}
		});
		// Starts a pull-down refresh, so the first page is fetched through onPullDownToRefresh.
		mPullListView.doPullRefreshing(true, 200);
	}

	//获取网络数数据
	private void loadData(final String requestType) {
		// The network call and the Gson parse run off the main thread. Only the handler touches
		// views. modelInfo is written here and read in handleMessage.
		new Thread() {
			public void run() {
				// The URL is built from the field values current when the thread runs, so any
				// filter stored before the refresh is included.
				String url = ServerURL.Customers.Deal.getList(action, cusid, pageIndex, selectuserid,
						showid, fieldname, content, sortmode, sortname, fieldname_date, content_date);
				String jsonStr = HttpManage.Get(DealActivity.this, url, handler);
				// When jsonStr is null nothing is posted from here. Get receives the handler, so
				// any error report comes through that path.
				if (jsonStr != null) {
					try {
						modelInfo = new Gson().fromJson(jsonStr, DealListModelInfo.class);
					}catch (JsonSyntaxException e) {
						// -10008 falls into the handler's <= -10000 branch. That branch shows the
						// common error and re-enables the pull-down reload view.
						handler.sendEmptyMessage(-10008);
						return;
					}		
					// The requestType string picks the message code: "LOAD" gives 1 and
					// "LOAD_MORE" gives 3.
					if (modelInfo != null) {
						switch (requestType) {
						case "LOAD":
							handler.sendEmptyMessage(1);
							break;
						case "REFRESH":
							handler.sendEmptyMessage(2);
							break;
						case "LOAD_MORE":
							handler.sendEmptyMessage(3);
							break;
						}
					}
				}
			};
		}.start();
	}

	// Handler对象
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors. The refresh indicators are stopped, and the
			// block after the switch still runs with the previous modelInfo.
			if(msg.what<=-10000){
				HttpManage.WriteCommonErrorInfo(msg.what, DealActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(DealActivity.this);
			}else{
				ArrayList<DealListItemInfo> tempItemInfo ; 
				switch (msg.what) {
				case 1:
					((TextView)findViewById(R.id.tv_title)).setText(title+"("+modelInfo.getRecordcount()+")");
					sortmode = modelInfo.getSortmode();
					sortname = modelInfo.getSortname();
					itemlist = modelInfo.getItemlist();		
					// A new adapter is built on every first-page load, so a refresh after a filter
					// change starts from a fresh list.
					mAdapter = new DealListAdapter(itemlist, DealActivity.this, userloginInfo);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = modelInfo.getItemlist();
					break;
				case 3:
					// Appends the new page into itemlist. The notifyDataSetChanged call after the
					// switch then redraws the list.
					tempItemInfo = modelInfo.getItemlist();
					for (DealListItemInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				case 10:
					loading.Hide();
					MessageBox.ToastOK("操作成功！");
					// After a reminder is closed, the list reloads from page 1 so it reflects the
					// change.
					mPullListView.doPullRefreshing(true, 200);
					break;
				case 11:
					loading.Hide();
					MessageBox.ToastError("操作失败，请重试！");
					break;
				}
			}
			// Runs after every message, error codes included. The adapter is notified only once
			// both a first page has been shown and some page has been parsed.
			if (mAdapter!=null&&modelInfo!=null) {
				mAdapter.notifyDataSetChanged();
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// hasMoreData follows the last page size. A page of 10 items keeps scroll loading on,
			// and an empty page turns it off. With no model or item list it stays on.
			if (modelInfo!=null&&modelInfo.getItemlist()!=null) {
				mPullListView.setHasMoreData(modelInfo.getItemlist().size()>0);
			}else {
				mPullListView.setHasMoreData(true);
			}
		};
	};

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
	protected void onDestroy() {
		super.onDestroy();
		// Clears data held by CusActivity when this screen is destroyed.
		CusActivity.clearDate();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back://返回按钮
			finish();
			break;
		case R.id.btn_add:// 新增 成交订单
			Intent intent = new Intent(this, NewDealActivity.class);
			intent.putExtra("cusid", cusid);
			intent.putExtra("custype", getIntent().getIntExtra("custype", 0));
			intent.putExtra("cusname", getIntent().getStringExtra("cusname"));
			// Passes the customer and type from this screen's own extras, so a deal added from a
			// customer's list belongs to that customer.
			intent.putExtra("resultCode", 20);
			startActivity(intent);
			break;
		case R.id.pbtn_cus_class:
			// Each menu button runs the same three steps in this order. modifyButtonState updates
			// the button styles from isExpand. removeOtherFragment takes every open menu out of
			// the container. The show method then opens or removes its own menu, depending on the
			// isExpand value left by the first step.
			isChecked[0] = true;
			modifyButtonState(mPbtnCusClass,ccf,0);
			removeOtherFragment(ccf);
			showCusClassFragmentMenu();
			break;
		case R.id.pbtn_specify_class:
			isChecked[1] = true;
			modifyButtonState(mPbtnSpecifyClass,mcf,1);
			removeOtherFragment(mcf);
			showSpecifyClassFragmentMenu();
			break;
		case R.id.pbtn_time_filter:
			isChecked[2] = true;
			modifyButtonState(mPbtnTimeFilter,tff,2);
			removeOtherFragment(tff);
			showTimeFilterFragment();

			break;
		case R.id.pbtn_designate_member:
			isChecked[3] = true;
			modifyButtonState(mPbtnDesMember,dmf,3);
			removeOtherFragment(dmf);
			showDesMemberFragmetn();

			break;
		case R.id.pbtn_sort:
			isChecked[4] = true;
			modifyButtonState(mPBtnSort,sf,4);
			removeOtherFragment(sf);
			showSortFragment();

			break;
		}
	}

	/**
	 * 改变按钮颜色状态
	 * @param pbtn 当前点击的按钮
	 * @param fragment 当前要显示的 fragment
	 */
	private void modifyButtonState(PopupButton pbtn,Fragment fragment,int index){
		// Only index is used to choose a branch. The clicked button toggles between pressed and
		// normal according to its current isExpand, and the other four are set to normal.
		switch(index){
		case 0:
			if (mPbtnCusClass.isExpand) {
				mPbtnCusClass.setNormal();
			}else{
				mPbtnCusClass.setPress();
			}
			mPbtnSpecifyClass.setNormal();
			mPbtnTimeFilter.setNormal();
			mPbtnDesMember.setNormal();
			mPBtnSort.setNormal();
			break;
		case 1:
			mPbtnCusClass.setNormal();
			if (mPbtnSpecifyClass.isExpand) {
				mPbtnSpecifyClass.setNormal();
			}else{
				mPbtnSpecifyClass.setPress();
			}
			mPbtnTimeFilter.setNormal();
			mPbtnDesMember.setNormal();
			mPBtnSort.setNormal();
			break;
		case 2:
			mPbtnCusClass.setNormal();
			mPbtnSpecifyClass.setNormal();
			if (mPbtnTimeFilter.isExpand) {
				mPbtnTimeFilter.setNormal();
			}else{
				mPbtnTimeFilter.setPress();
			}
			mPbtnDesMember.setNormal();
			mPBtnSort.setNormal();
			break;
		case 3:
			mPbtnCusClass.setNormal();
			mPbtnSpecifyClass.setNormal();
			mPbtnTimeFilter.setNormal();
			if (mPbtnDesMember.isExpand) {
				mPbtnDesMember.setNormal();
			}else{
				mPbtnDesMember.setPress();
			}
			mPBtnSort.setNormal();

			break;
		case 4:
			mPbtnCusClass.setNormal();
			mPbtnSpecifyClass.setNormal();
			mPbtnTimeFilter.setNormal();
			mPbtnDesMember.setNormal();
			if (mPBtnSort.isExpand) {
				mPBtnSort.setNormal();
			}else{
				mPBtnSort.setPress();
			}
			break;
		}
	}

	/**
	 * Removes every menu fragment that is non-null in one animated transaction, so only one menu
	 * ends up in ll_container. A NullPointerException here is printed and the transaction is
	 * dropped.
	 */
	private void removeOtherFragment(Fragment fragment) {
		try {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(
					R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			if (ccf != null) {
				fragmentTransaction.remove(ccf);
			}
			if (mcf != null) {
				fragmentTransaction.remove(mcf);
			}
			if (tff != null) {
				fragmentTransaction.remove(tff);
			}
			if (dmf != null) {
				fragmentTransaction.remove(dmf);
			}
			if (sf != null) {
				fragmentTransaction.remove(sf);
			}	
			
			fragmentTransaction.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 客户分类菜单
	 */
	private void showCusClassFragmentMenu(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		
		// Toggles the menu. If a menu exists and the button is not expanded, it is removed and the
		// field cleared. Otherwise a new fragment built from the current showid and table names
		// replaces the container's content.
		if (ccf != null && !mPbtnCusClass.isExpand) {
			transaction.remove(ccf);
			ccf = null;
		}else {
		    ccf = new CusClassFragment(showid,tablename,viewname,mPbtnCusClass,new FragmentListener());
		    transaction.replace(R.id.ll_container, ccf);
		}
		
		transaction.commit();
	}

	/**
	 * 指定分类菜单
	 */
	private void showSpecifyClassFragmentMenu(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.short_menu_pop_in,
                R.anim.short_menu_pop_out);
		
		if (mcf != null && !mPbtnSpecifyClass.isExpand) {
			transaction.remove(mcf);
			mcf = null;
		}else {
		    // The last first and second selections are passed in, so the reopened menu starts at
		    // the previous choice. The initial value -1 marks no choice.
		    mcf = new SpecifyClassFragment(tablename,mPbtnSpecifyClass,menu_mycus_first_selection,menu_mycus_second_selection,new FragmentListener());
		    transaction.replace(R.id.ll_container, mcf);
		}
		
		transaction.commit();
	}
	
	/**
	 * 时间筛选菜单
	 */
	private void showTimeFilterFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.short_menu_pop_in,
                R.anim.short_menu_pop_out);
		if (tff != null && !mPbtnTimeFilter.isExpand) {
			transaction.remove(tff);
			tff = null;
		}else {
		    // The stored date field, value and index let the new menu show the last chosen time
		    // range.
		    tff = new TimeFilterFragment(tablename,mPbtnTimeFilter,fieldname_date,content_date,index_date,new FragmentListener());
		    transaction.replace(R.id.ll_container, tff);
		}
		
		transaction.commit();
	}
	
	/**
	 * 指定成员菜单
	 */
	private void showDesMemberFragmetn(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.short_menu_pop_in,
                R.anim.short_menu_pop_out);
		
		if (dmf != null && !mPbtnDesMember.isExpand) {
			transaction.remove(dmf);
			dmf = null;
		}else {
			// Receives the current selectuserid, which starts from the team check in iniView.
			dmf = new DesMemberFragment(selectuserid,mPbtnDesMember,viewname,new FragmentListener());
	        transaction.replace(R.id.ll_container, dmf);
		}
		
		transaction.commit();
	}
	
	private void showSortFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.short_menu_pop_in,
                R.anim.short_menu_pop_out);
		
		if (sf != null && !mPBtnSort.isExpand) {
			transaction.remove(sf);
			sf = null;
		}else {
			// Receives the sort name and mode last taken from the server reply or from this menu.
			sf = new SortFragment(tablename,viewname,mPBtnSort,sortname,sortmode,new FragmentListener());
	        transaction.replace(R.id.ll_container, sf);
		}
		
		transaction.commit();
	}
	/**
	 * Receives a choice from any menu and dispatches on the fragment's type. Sort results are the
	 * fallback branch. Every branch that completes ends in a reload from page 1.
	 */
	class FragmentListener implements FragmentResultListener{

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			try {
				if (fragment instanceof CusClassFragment) {
					// Calling the show method again closes the open menu when its button is no
					// longer expanded. It then copies the chosen values into the request fields.
					showCusClassFragmentMenu();
					mPbtnCusClass.setText(bundle.getString("text"));
					showid = bundle.getInt("showId");
				}else if (fragment instanceof SpecifyClassFragment) {
					showSpecifyClassFragmentMenu();
					menu_mycus_first_selection = bundle.getInt("first_selection", -1);
					menu_mycus_second_selection = bundle.getInt("second_selection", -1);
					fieldname = bundle.getString("fieldname");
					// fieldname and content together select the category filter sent in getList.
					// An empty text puts the button label back to "分类".
					content = bundle.getInt("value");
					String btnTitle = bundle.getString("text");
					mPbtnSpecifyClass.setText(btnTitle.equals("")?"分类":btnTitle);
				}else if (fragment instanceof TimeFilterFragment) {
					// The date values are stored before showTimeFilterFragment is called, so if
					// that call builds a new menu the menu gets the new range.
					fieldname_date = bundle.getString("fieldname_date");
					content_date = bundle.getString("content_date");
					index_date = bundle.getInt("index_date");
					mPbtnTimeFilter.setText(bundle.getString("title_date"));
					showTimeFilterFragment();
				}else if (fragment instanceof DesMemberFragment) {
					showDesMemberFragmetn();
					selectuserid = bundle.getInt("selectuserid");
					mPbtnDesMember.setText(bundle.getString("text"));
				}else {
					showSortFragment();
					sortmode = bundle.getString("sortmode");
					sortname = bundle.getString("sortname");
					// The sort values are always taken, but the button label changes only when the
					// bundle marks the sort as clicked.
					if (bundle.getBoolean("isClicked")) {
						mPBtnSort.setText(bundle.getString("text"));
					} 
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}
			
			pageIndex = 1;
			// From here on the list requests carry "search", so an "end" launch loses its popup
			// behaviour once a filter is chosen.
			action = "search";//action为搜索
			mPullListView.doPullRefreshing(true, 200);
		}
	}

	class ItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			if ("end".equals(action)) {
				// The tapped item is kept in a field because the nested popup and dialog listeners
				// read it after this method has returned.
				info = itemlist.get(position);
				int [] idlist = new int [] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2 ,R.id.btn_3};
				String [] namelist = new String [] { "提示", "忽略，不再提醒", "客户详情", "订单详情" };
				bottomWindow = new BottomPopupWindow(DealActivity.this, idlist, namelist, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The popup closes before any choice is handled, including for taps on the
						// title view.
						bottomWindow.dismiss();
				    	switch (v.getId()) {
				    	case R.id.btn_1:
				    		cancelDialog = new MessageDialog(DealActivity.this,"提示","确定要取消提醒吗?",false,"","取消","确定",new MessageDialogListener() {
								
								@Override
								public void onClick(View v) {
									cancelDialog.dismiss();
									switch (v.getId()) {
									case R.id.btn_right:
										// The loading view is hidden when message 10 or 11 arrives.
										loading.Show();
										DealManage manager = new  DealManage();
							    		// The request reports back through handler. Code 10
							    		// reloads the list and code 11 shows a retry error.
							    		manager.CloseTips(DealActivity.this, info.getDealid(), handler);
										break;
									}
								}
							});
				    		cancelDialog.show();
				    		break;
				    	case R.id.btn_2:
				    		Intent i = new Intent(DealActivity.this, CusDetailTabActivity.class);//客户详情
							i.putExtra("cusid", info.getCusid());
							// custype is 2 when the item has no linkman (linkmanid 0) and 1
							// otherwise. For example, linkmanid 57 sends 1.
							i.putExtra("custype", info.getLinkmanid() == 0?2:1);
							i.putExtra("cusname", info.getCusname());
							i.putExtra("cusdetail","autoLoading");
							startActivity(i);
							break;
				    	case R.id.btn_3:
				    		startActivity(new Intent(DealActivity.this,DealDetailActivity.class).
							putExtra("dealid", itemlist.get(position).getDealid()));
				    		break;
				    	}
					}
				});
				bottomWindow.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
			}else{
				startActivity(new Intent(DealActivity.this,DealDetailActivity.class).
						putExtra("dealid", itemlist.get(position).getDealid()));
			}
		}
	}
	
	/**
	 * Registered in onCreate only when the "loading" extra is present. It builds the screen on the
	 * first DealList broadcast and then unregisters itself, so iniView runs once on this path.
	 */
	private class MyReciver  extends BroadcastReceiver {  
        @Override      
        public void onReceive(Context context, Intent intent) {  
            if(intent.getAction().equals("com.briravio.activity.customers.DealList")){  
            	 iniView();
            	 unregisterReceiver(this); 
            }     
        }  
    }  
}
