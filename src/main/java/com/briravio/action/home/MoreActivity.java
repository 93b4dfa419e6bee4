package com.briravio.action.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.AboutActivity;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.SettingsActivity;
import com.briravio.WebActivity;
import com.briravio.adapter.RemindAdapter;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.GlobalApplication;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.FileUtils;
import com.briravio.entity.MessageUIItemInfo;
import com.briravio.entity.UpgradeInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.DBManager;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageUpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Content of the "更多" tab that ParentFrame hosts. It shows the account summary, the menu rows and
 * the logout/login button, and it handles the double-press back exit.
 */
public class MoreActivity extends BaseActivity {

	private final String mPageName = "MoreActivity";

	private MessageDialog dialog;
	private UpgradeInfo model;
	/**
	 * The row labels double as the switch keys in onItemClick, so editing a text also changes
	 * which case it hits. They must stay final with literal values to remain valid case labels.
	 */
	private final String SETTING = "设置";
	private final String WEBSITE = "官方网站：m.app.example";
	private final String TEL = "客服电话：4000 000 000";
	private final String CONSULT = "在线咨询";
	private final String UPDATE = "检查更新";
	private final String ABOUT = "关于我们";
	private ListView mLvContent;
	private Button mBtnLoginOut;
	private UserLoginInfo userloginInfo;
	private MessageUpdateDialog updateDialog;
	private CustomProgressDialog progressDialog = null;
	private List<MessageUIItemInfo> itemlist;// 数据操作

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		iniView();
	}

	@Override
	public void iniView() {
		userloginInfo = UserManage.getUserLoginInfo();
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mBtnLoginOut = (Button) findViewById(R.id.btn_login_out);

		if (userloginInfo != null) {
			TextView usertype = (TextView) findViewById(R.id.tv_vip_type);
			usertype.setText("会员类型："
					+ new UserManage().getUserType(userloginInfo.getUsertype()));
			TextView username = (TextView) findViewById(R.id.tv_username);
			username.setText("用户名：" + userloginInfo.getUsername());
			TextView email = (TextView) findViewById(R.id.tv_email);
			email.setText("Email：" + userloginInfo.getEmail());
		} else {
			mBtnLoginOut.setText("请登录");
			mBtnLoginOut.setBackgroundResource(R.drawable.xml_btn_blue_selector);
		}

		itemlist = new ArrayList<MessageUIItemInfo>();
		itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_settings,
				SETTING, 0));
		itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_website,
				WEBSITE, 0));
		itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_tel, TEL,
				0));
		itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_consult,
				CONSULT, 0));
		// With no stored value this defaults to 65, so the update row gets no hint. A stored value
		// that is not a number makes Integer.valueOf throw.
		String oldVersion = DBManager.get("Update", "VersionCode");
		// 本地没有保存值则默认为65
		if (oldVersion == null)
			oldVersion = String.valueOf(65);

		// The hint shows only when the stored version is above 65. For example, "66" gives the row
		// a count of 999, while "65" or a missing value gives 0.
		boolean isHintUpdate = 65 < Integer
				.valueOf(oldVersion);

		itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_update,
				UPDATE, isHintUpdate ? 999 : 0));
		itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_about,
				ABOUT, 0));
		// 初始化ListView
		mLvContent.setAdapter(new RemindAdapter(itemlist, this));
		mLvContent.setOnItemClickListener(new ItemClickListener());
		mBtnLoginOut.setOnClickListener(new LogoutClickListener());
	}

	/**
	 * listview点击事件
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions map straight onto itemlist, because the adapter is built from that same
			// list.
			String content = itemlist.get(position).getContent();
			Intent intent = null;
			switch (content) {
			case SETTING:
				// Settings needs a login. When CheckLogin fails, nothing is started.
				if (!new ActivityManagers().CheckLogin(MoreActivity.this)) {
					return;
				}
				intent = new Intent(MoreActivity.this, SettingsActivity.class);
				break;
			case WEBSITE:
				intent = new Intent(MoreActivity.this, WebActivity.class);
				intent.putExtra("title", "m.app.example");
				intent.putExtra("url", "http://m.app.example");
				break;
			case TEL:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "4000000000"));
				break;
			case CONSULT:
				intent = new Intent(MoreActivity.this, WebActivity.class);
				intent.putExtra("title", "在线咨询");
				intent.putExtra("url",
						"http://center.app.example/api/feedback.aspx");
				break;
			// The update check starts no activity itself, so this case returns before
			// startActivity.
			case UPDATE:
				new ActivityManagers().checkUpdate(MoreActivity.this, true);
				return;
			case ABOUT:
				intent = new Intent(MoreActivity.this, AboutActivity.class);
				break;
			default:
				break;
			}
			// Every row in itemlist matches one case above, so intent has been set here or the
			// method has already returned.
			MoreActivity.this.startActivity(intent);
		}
	}

	private boolean is2CallBack = false;

	/**
	 * The first back press arms is2CallBack for 2500 ms and shows a toast. A second press inside
	 * that window closes every activity and ends the process. Only back presses are consumed here;
	 * other keys go to the default handling.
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
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注销点击事件
	 */
	class LogoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Without a login the button reads "请登录" and opens the login screen instead of logging
			// out.
			if (userloginInfo == null) {
				ActivityManagers.ToLoginActivity(MoreActivity.this);
			} else {
				dialog = new MessageDialog(MoreActivity.this, "提示",
						"退出后不能再接收提醒，确定吗？", false, "", "", "",
						new MessageDialogListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_left:
									dialog.dismiss();
									break;
								case R.id.btn_right:
									dialog.dismiss();
									// Clears the local stores this page and ParentFrame read, such
									// as "Update" VersionCode and "Lock" islock, before the user
									// is logged out.
									DBManager.remove("Contacts");
									DBManager.remove("Update");
									DBManager.remove("Lock");
									DBManager.remove("ContactsStaff");
									DBManager.remove("ContactsDepartment");
									DBManager.remove("ContactsPosition");
									GlobalApplication.getInstance()
											.getLockPatternUtils().clearLock();
									FileUtils
											.deleteAllFiles(new File(
													Environment
															.getExternalStorageDirectory()
															+ File.separator
															+ "Kehu51/cache"));
									new UserManage().Logout();
									// Opens a fresh ParentFrame and finishes this page, so the
									// tabs are rebuilt for the logged-out state.
									Intent intent = new Intent();
									intent.setClass(MoreActivity.this,
											ParentFrame.class);
									startActivity(intent);
									finish();
									MessageBox.ToastOK("已成功退出登录！");
									ParentFrame.selectedTabIndex = 0;
									break;
								}
							}
						});
				dialog.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking must be paired: every onPageStart here has its onPageEnd in onPause.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
