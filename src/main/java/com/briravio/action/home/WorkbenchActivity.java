package com.briravio.action.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.NewCusActivity;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.gtasks.NewGtasksActivity;
import com.briravio.action.workbench.WorkbenchAdapter;
import com.briravio.action.workbench.WorkbenchFragment;
import com.briravio.action.worklog.NewWorkLogActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.common.GlobalApplication;
import com.briravio.common.popujar.PopuItem;
import com.briravio.common.popujar.PopuJar;
import com.briravio.entity.NewMessageInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.entity.WorkbenchInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.NewMessageManage;
import com.briravio.manager.UserManage;
import com.briravio.view.CircleIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Home grid of shortcut items, split into ViewPager pages of eachPageNum items, with a popup for
 * creating records.
 */
public class WorkbenchActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private final String mPageName = "WorkbenchActivity";

	private Button mBtnRight;
	private ViewPager mVpContainer;
	private WorkbenchAdapter mAdapter;	
	private List<Fragment> fragmentlist;
	private CircleIndicator mCiFlag;
	/**
	 * Static, so it is shared by all instances. Each iniItem call assigns a new list instead of
	 * changing the old one.
	 */
	private static List<WorkbenchInfo> itemlist;
	private UserLoginInfo userloginInfo;
	private byte eachPageNum = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workbench_activity);
		iniBroadcast();
		iniView();
	}

	private void iniBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briravio.updatemessagecount");
		registerReceiver(new MyReceiver(), filter);
	}

	@Override
	public void iniView() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mVpContainer = (ViewPager) findViewById(R.id.vp_container);
		mCiFlag = (CircleIndicator) findViewById(R.id.ci_flag);
		iniItem();
	}

	/**
	 * 初始化标签按钮数据
	 */
	private void iniItem() {
		// Badge counts are read only for a logged-in user; logged out, every badge is 0.
		int waittask = 0, notice = 0, premsg = 0, sysmsg = 0;	
		userloginInfo = UserManage.getUserLoginInfo();	
		if(userloginInfo != null){
			NewMessageInfo msginfo = NewMessageManage.getNewMessageInfo();
			if (msginfo != null) {
				waittask = msginfo.getWaittaskcount();
				notice = msginfo.getNoticecount();
				premsg = msginfo.getPermsgcount();
				sysmsg = msginfo.getSysmsgcount();
			}
		}
		itemlist = new ArrayList<WorkbenchInfo>();
		itemlist.add(new WorkbenchInfo("待办任务", R.drawable.ic_home_waittask,
				waittask));
		itemlist.add(new WorkbenchInfo("最近跟进", R.drawable.ic_home_follow, 0));
		itemlist.add(new WorkbenchInfo("我的客户", R.drawable.ic_home_mycus, 0));
		// A null user (logged out) gets the full menu. A teamid of -1 hides the team-only entries.
		if(userloginInfo == null || userloginInfo.isShownextcusmenu()){
			itemlist.add(new WorkbenchInfo("下属客户", R.drawable.ic_home_nextcus, 0));
			itemlist.add(new WorkbenchInfo("全部客户", R.drawable.ic_home_allcus, 0));
		}		
		if(userloginInfo == null || userloginInfo.getTeamid() != -1){
			itemlist.add(new WorkbenchInfo("共享客户", R.drawable.ic_home_sharecus, 0));
			itemlist.add(new WorkbenchInfo("公共客户", R.drawable.ic_home_publiccus, 0));
		}		
		itemlist.add(new WorkbenchInfo("成交订单", R.drawable.ic_home_deal, 0));
		if(userloginInfo == null || userloginInfo.getTeamid() != -1){
			itemlist.add(new WorkbenchInfo("工作日志", R.drawable.ic_home_worklog, 0));
		}
		// Users with teamid -1 see "我的产品" and everyone else sees "产品管理", in both cases only when
		// showproduct is 1 (or when logged out).
		if(userloginInfo != null && userloginInfo.getTeamid() == -1){
			if(userloginInfo == null || userloginInfo.getShowproduct() == 1){
				itemlist.add(new WorkbenchInfo("我的产品",R.drawable.ic_home_product, 0));
			}			
		}else{
			if(userloginInfo == null || userloginInfo.getShowproduct() == 1){
				itemlist.add(new WorkbenchInfo("产品管理",R.drawable.ic_home_product, 0));
			}
		}		
		if(userloginInfo == null || userloginInfo.getTeamid() != -1){
			itemlist.add(new WorkbenchInfo("移动考勤", R.drawable.ic_home_signin, 0));
			itemlist.add(new WorkbenchInfo("公告", R.drawable.ic_home_notice,notice));
		}
		itemlist.add(new WorkbenchInfo("我的文档", R.drawable.ic_home_mydocument,0));
		if(userloginInfo == null || userloginInfo.getTeamid() != -1){
			itemlist.add(new WorkbenchInfo("共享文档",R.drawable.ic_home_sharedocument,0));
			itemlist.add(new WorkbenchInfo("公共文档", R.drawable.ic_home_publicdocument,0));
			itemlist.add(new WorkbenchInfo("个人消息", R.drawable.ic_home_premsg,premsg));
			itemlist.add(new WorkbenchInfo("系统消息", R.drawable.ic_home_sysmsg,sysmsg));			
		}

		for (int i = 0; i < (itemlist.size() % eachPageNum); i++) {
			itemlist.add(new WorkbenchInfo(" ", R.drawable.app_nonitem, 0));
		}
		
		// Logged out, the right button gets a different background and opens login instead of the
		// popup.
		if(userloginInfo == null){
			mBtnRight.setBackgroundResource(R.drawable.user_logined_ico_selector);
		}
		mBtnRight.setOnClickListener(this);
		
		// At least one page is always built, even when the list is shorter than one page.
		int pages = itemlist.size() / eachPageNum;
		int startIndex = 0;
		int endIndex = eachPageNum;
		fragmentlist = new ArrayList<Fragment>();
		if (pages == 0) {
			pages = 1;
		}
		for (int i = 0; i < pages; i++) {
			// Each page gets the slice [start, min(end, size)). For example, 24 items give two
			// pages, [0,12) and [12,24). subList is a view backed by itemlist, so itemlist must
			// not change size after slicing.
			fragmentlist.add(new WorkbenchFragment(itemlist.subList(startIndex,
					itemlist.size() > endIndex ? endIndex : itemlist.size())));
			startIndex = endIndex;
			endIndex += eachPageNum;
		}
		mAdapter = new WorkbenchAdapter(this, this.getSupportFragmentManager(),
				fragmentlist);
		// An IllegalStateException from setAdapter is logged, and the indicator is still bound
		// afterwards.
		try {
			mVpContainer.setAdapter(mAdapter);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}	
		mCiFlag.setViewPager(mVpContainer);
		// A single page needs no indicator, but it stays INVISIBLE so it keeps its layout space.
		if(pages == 1){
			mCiFlag.setVisibility(View.INVISIBLE);
		}
	}
	
	private void gotoActivity(Class<?> cls){
		startActivity(new Intent(this, cls));
	}
	
	private boolean is2CallBack = false;

	/**
	 * 重写返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!is2CallBack) {
				is2CallBack = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						is2CallBack = false;
					}
				}, 2500);
			} else {
				GlobalApplication.getInstance().exit();
				System.exit(0);
				System.gc();
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Search opens only if CheckLogin reports a logged-in user.
			if(new ActivityManagers().CheckLogin(this)){
				startActivity(new Intent(this, CusSearch.class).putExtra("action", "search"));
			}
			break;
		case R.id.btn_right:
			if (userloginInfo == null) {
				ActivityManagers.ToLoginActivity(this);
				return;
			}
			PopuJar mPopu = new PopuJar(this);
			mPopu.addPopuItem(new PopuItem(1, getString(R.string.new_cus),R.drawable.ic_pop_cus, false));
			mPopu.addPopuItem(new PopuItem(2, getString(R.string.new_follow),R.drawable.ic_pop_follow, false));
			mPopu.addPopuItem(new PopuItem(3, getString(R.string.new_gtasks),R.drawable.ic_pop_wait_task, false));
			mPopu.addPopuItem(new PopuItem(4, getString(R.string.new_deal),R.drawable.ic_pop_deal, false));
			// The work log entry is offered only to users whose teamid is not -1. Action ids 1–5
			// must match the cases in MoreOnPopuItem.
			if(userloginInfo == null || (userloginInfo != null && userloginInfo.getTeamid() != -1)){
				mPopu.addPopuItem(new PopuItem(5, getString(R.string.new_worklog),R.drawable.ic_pop_worklog, true));
			}			
			mPopu.show(v);
			mPopu.setOnPopuItemClickListener(new MoreOnPopuItem());
			break;
		}
	}

	class MoreOnPopuItem implements PopuJar.OnPopuItemClickListener {
		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			final PopuItem item = source.getPopuItem(pos);
			// Dispatch uses the item's action id, not its position, because entry 5 may be absent.
			switch (item.getActionId()) {
			case 1:
				gotoActivity(NewCusActivity.class);
				break;
			case 2:
				gotoActivity(NewFollowActivity.class);
				break;
			case 3:
				gotoActivity(NewGtasksActivity.class);
				break;
			case 4:
				gotoActivity(NewDealActivity.class);
				break;
			case 5:
				gotoActivity(NewWorkLogActivity.class);
				break;
			default:
				break;
			}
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

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a change, all current pages are removed in one transaction before iniItem builds
			// new fragments and a new adapter.
			if (intent.getAction().equals("com.briravio.updatemessagecount")) {
				if (intent.getExtras().getString("issame").equals("false")) {
					Log.i("XXX", "Home--->MyReceiver");
					FragmentTransaction ft = WorkbenchActivity.this.getSupportFragmentManager().beginTransaction();
					for (int i = 0; i < fragmentlist.size(); i++) {
						ft.remove(fragmentlist.get(i));
					}
					try {
						// commitAllowingStateLoss lets the removal go through even after the
						// activity's state has been saved.
						ft.commitAllowingStateLoss();
						// the removal runs now, before the new adapter looks the pages up
						getSupportFragmentManager().executePendingTransactions();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					iniItem();
				}
			}
		}
	}
}
