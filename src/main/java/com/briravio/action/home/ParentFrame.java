package com.briravio.action.home;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.briravio.AboutActivity;
import com.briravio.R;
import com.briravio.action.unlock.UnlockGesturePasswordActivity;
import com.briravio.adapter.GridViewTabAdapter;
import com.briravio.common.GlobalApplication;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.entity.GridViewTabInfo;
import com.briravio.entity.UpgradeInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.DBManager;
import com.briravio.manager.NewMessageManage;
import com.briravio.manager.UserManage;
import com.briravio.service.NewMessageService;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageUpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 主界面Tab框架
 */
@SuppressWarnings("deprecation")
public class ParentFrame extends TabActivity {

	private final String mPageName = "ParentFrame";

	private MessageDialog dialog;
	private UpgradeInfo model;
	private TabHost mTabHost;
	private GridView mGvTab;
	private GridViewTabAdapter mGvTabAdapter;
	private Intent mIntentHome;// 工作台
	private Intent mIntentMessage;// 提醒
	private Intent mIntentContacts;// 通讯录
	private Intent mIntentMore;// 更多
	/**
	 * This is a grid position, not a tab tag. When teamid is -1, position 2 means "更多". It is
	 * static, so MoreActivity resets it on logout and onStop sets it back to 0.
	 */
	public static int selectedTabIndex = 0;// 记录点中的是哪个
	private TextView mTvMsgNum;
	private MessageUpdateDialog updateDialog;
	private ArrayList<GridViewTabInfo> itemlist;
	private MyReceiver receiver;// 自定义广播接收器
	private UserLoginInfo userModel;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read once at creation. onRestart and the click handlers keep using this value.
		userModel = UserManage.getUserLoginInfo();
		setContentView(R.layout.maintabs);

		GlobalApplication.getInstance().addActivity(this);
		// Must run after setContentView, because setMessageCount looks up tv_msg_num in the
		// layout.
		setMessageCount(NewMessageManage.getTipsCount(null, true));

		mIntentHome = new Intent(this, WorkbenchActivity.class);
		mIntentMessage = new Intent(this, RemindActivity.class);
		mIntentContacts = new Intent(this, ContactsActivity.class);
		mIntentMore = new Intent(this, MoreActivity.class);

		mGvTab = (GridView) findViewById(R.id.gv_tab);

		itemlist = new ArrayList<GridViewTabInfo>();
		iniTabList();

		// A teamid of -1 drops the contacts entry from the grid only. The TabHost still gets all
		// four tabs, so grid positions no longer match tab order, and the handlers map position 2
		// to D_TAB.
		if (userModel != null && userModel.getTeamid() == -1) {
			itemlist.remove(2);
			mGvTab.setNumColumns(3);
		}

		// The unlock screen opens on top only for a logged-in user whose stored flag is exactly
		// "true".
		if (userModel != null
				&& "true".equals(DBManager.get("Lock", "islock"))) {
			startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
		}
		mGvTabAdapter = new GridViewTabAdapter(this, itemlist);
		mGvTab.setAdapter(mGvTabAdapter);
		mGvTab.setOnItemClickListener(new GridViewTabListener());
		// Must come before setCurrentTab, which uses mTabHost and mGvTabAdapter.
		setupIntent();

		// 若是从新消息提示过来的，则默认进入提醒界面
		String action = getIntent().getStringExtra("action");
		// "newmessage" opens the reminders tab. Any other non-null action leaves the tab choice to
		// the TabHost.
		if (action != null) {
			if (action.equals("newmessage"))
				setCurrentTab(1);
		} else {
			setCurrentTab(0);
		}
		PrintDebugMsg.println("主界面的on	Create");
		/*
		 * 开启新消息提示服务,用来接收消息提醒推送
		 */
		Intent i = new Intent(this, NewMessageService.class);
		startService(i);

		// 注册一个自定义的广播接收器
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briravio.updatemessagecount");
		// The receiver is unregistered on back key-down or in onDestroy, whichever comes first.
		registerReceiver(receiver, filter);
		/************ 检测是否有新版本 ***********/
		new ActivityManagers().checkUpdate(ParentFrame.this, false);

		CheckServerID();
	}

	/**
	 * 检测ServerID是否设定过
	 */
	private void CheckServerID() {
		UserLoginInfo userModel = UserManage.getUserLoginInfo();
		// A serverid of 0 counts as unset and logs the user out. The userModel field read in
		// onCreate is not updated by this.
		if (userModel != null && userModel.getServerid() == 0) {
			new UserManage().Logout();
		}
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;

		// The tags A_TAB to D_TAB are matched by name in setCurrentTab and GridViewTabListener,
		// and this order fixes the tab indices.
		localTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home,
				R.drawable.ic_home_selector, this.mIntentHome));
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.main_message,
				R.drawable.ic_message_selector, this.mIntentMessage));
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.main_contacts,
				R.drawable.ic_contacts_selector, this.mIntentContacts));
		localTabHost.addTab(buildTabSpec("D_TAB", R.string.main_more,
				R.drawable.ic_more_selector, this.mIntentMore));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * GridView点击事件
	 */
	class GridViewTabListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Recorded for every tap, including taps where CheckLogin fails and the tab does not
			// change.
			selectedTabIndex = position;
			switch (position) {
			case 0:
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case 1:
				if (new ActivityManagers().CheckLogin(ParentFrame.this)) {
					mTabHost.setCurrentTabByTag("B_TAB");
				}
				break;
			case 2:
				if (userModel != null && userModel.getTeamid() == -1) {
					mTabHost.setCurrentTabByTag("D_TAB");
					break;
				}
				if (new ActivityManagers().CheckLogin(ParentFrame.this)) {
					mTabHost.setCurrentTabByTag("C_TAB");
				}
				break;
			case 3:
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			default:
				break;
			}
			mGvTabAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 跳转到选中页
	 */
	private void setCurrentTab(int tab) {
		switch (tab) {
		case 0:
			this.mTabHost.setCurrentTabByTag("A_TAB");
			break;
		case 1:
			this.mTabHost.setCurrentTabByTag("B_TAB");
			break;
		case 2:
			// teamid为-1时没有通讯录,第三项即为更多
			if (userModel != null && userModel.getTeamid() == -1) {
				this.mTabHost.setCurrentTabByTag("D_TAB");
				break;
			}
			if (new ActivityManagers().CheckLogin(this))
				this.mTabHost.setCurrentTabByTag("C_TAB");
			break;
		case 3:
			this.mTabHost.setCurrentTabByTag("D_TAB");
			break;
		default:
			break;
		}
		selectedTabIndex = tab;
		mGvTabAdapter.notifyDataSetChanged();
	}

	private void setMessageCount(int count) {
		mTvMsgNum = (TextView) this.findViewById(R.id.tv_msg_num);

		// Only 0 hides the badge. Any other value is shown as text.
		if (count != 0) {
			mTvMsgNum.setVisibility(View.VISIBLE);
			mTvMsgNum.setText(count + "");
		} else {
			mTvMsgNum.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "退出");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "关于我们");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			dialog = new MessageDialog(this, "温馨提示", "退出后不能再接收提醒，确定吗？", false,
					"", "", "", new MessageDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_left:
								dialog.dismiss();
								break;
							case R.id.btn_right:
								dialog.dismiss();
								// This logout clears only the "Contacts" preferences before
								// logging out and restarting ParentFrame.
								SharedPreferences sp = getSharedPreferences(
										"Contacts", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								new UserManage().Logout();
								Intent intent = new Intent();
								intent.setClass(ParentFrame.this,
										ParentFrame.class);
								startActivity(intent);
								finish();
								MessageBox.ToastOK("已成功退出登录！");
								break;
							}
						}
					});
			dialog.show();
		} else if (item.getItemId() == Menu.FIRST + 1) {
			startActivity(new Intent(this, AboutActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下返回键时注销广播接收器
		try {
			// Unregistering a receiver twice throws IllegalArgumentException, so failures here are
			// swallowed. onDestroy may unregister it again.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					unregisterReceiver(receiver);
				}
			}
		} catch (Exception e) {
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 初始化GridView
	 */
	private void iniTabList() {
		// The list is cleared first so that rebuilding it in onRestart does not duplicate rows.
		itemlist.clear();
		itemlist.add(new GridViewTabInfo(R.drawable.ic_home_normal,
				R.drawable.ic_home_pressed, "工作台"));
		itemlist.add(new GridViewTabInfo(R.drawable.ic_message_normal,
				R.drawable.ic_message_pressed, "提醒"));
		itemlist.add(new GridViewTabInfo(R.drawable.ic_contacts_normal,
				R.drawable.ic_contacts_pressed, "通讯录"));
		itemlist.add(new GridViewTabInfo(R.drawable.ic_more_normal,
				R.drawable.ic_more_pressed, "更多"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// teamid为-1时删除通讯录的显示
		iniTabList();
		// The adapter holds this same list object, so editing it in place and notifying is enough
		// to refresh the grid.
		if (userModel != null && userModel.getTeamid() == -1) {
			itemlist.remove(2);
			mGvTab.setNumColumns(3);
			mGvTabAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 将标记位归零
		selectedTabIndex = 0;
	}

	/**
	 * 自定义广播接收内部类
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String issame = bundle.getString("issame");
			PrintDebugMsg.println("MessageUI的广播接收器中输出：" + issame);

			// Expects the intent extras to carry an "issame" string. Only "false" triggers a
			// recount of the badge.
			if (issame.equals("false")) {
				setMessageCount(NewMessageManage.getTipsCount(null, true));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalApplication.getInstance().removeActivity(this);
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}
}
