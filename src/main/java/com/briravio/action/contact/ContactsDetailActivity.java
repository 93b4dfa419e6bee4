/*
 * Shows one contact's name, department, position, phone and email, and lets the user call, text or
 * email them once the number or address passes a format check. When the launching intent carries a
 * nonzero userid, a worker thread takes the contact list JSON from the "Contacts" preferences
 * cache or else from HttpManage.Get, parses it with Gson and posts message 1. Otherwise the
 * details come straight from intent extras and message 2 is posted. The handler runs on the main
 * thread, copies the matching entry into the string fields, fills the views and hides the loading
 * view, so those fields are the state shared by loading, rendering and the click handlers.
 */
package com.briravio.action.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.PhoneUtils;
import com.briravio.manager.HttpManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBtnLeft, mBtnRight, mBtnCallPhone, mBtnSendSMS,
			mBtnSendEmail;
	private TextView mTvTitle, mTvName, mTvGroupName, mTvRoleName,
			mTvPhoneNum, mTvEmail;

	/**
	 * The same string goes to both the page start and page end calls, so each visit is recorded as
	 * one page.
	 */
	private final String mPageName = "ContactsDetailActivity";
	private CommonLoading loading;// 加载和重新加载
	private Intent intent;
	private SharedPreferences sp;
	private ArrayList<ContactsStaffInfo> dataList;
	/**
	 * These start empty so the length checks in onClick have a value to test even when no contact
	 * entry matched.
	 */
	private String name = "", groupname = "", rolename = "", mobilephone = "", email = "";
	private int userid = -1;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_detail);
		iniView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void iniView() {
		loading = new CommonLoading(this);
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
		mTvRoleName = (TextView) findViewById(R.id.tv_role_name);
		mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		mTvEmail = (TextView) findViewById(R.id.tv_email);
		mBtnCallPhone = (Button) findViewById(R.id.btn_call_phone);
		mBtnSendSMS = (Button) findViewById(R.id.btn_send_sms);
		mBtnSendEmail = (Button) findViewById(R.id.btn_send_email);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnCallPhone.setOnClickListener(this);
		mBtnSendSMS.setOnClickListener(this);
		mBtnSendEmail.setOnClickListener(this);
		mBtnRight.setVisibility(View.GONE);
		intent = this.getIntent();
		// The extra is read with default 0, so a missing extra and an explicit 0 both leave userid
		// at -1 and take the intent-extras path; userid=42 takes loadDate instead.
		if (intent.getIntExtra("userid", 0) != 0)
			userid = intent.getIntExtra("userid", 0);
		if (userid != -1)
			loadDate();
		else {// 从其他地方跳转过来的接收数据
			// A non-empty real name wins; otherwise the user name is shown, e.g. realname "" with
			// username "user01" shows "user01".
			if (intent.getStringExtra("realname").length() != 0)
				name = intent.getStringExtra("realname");
			else
				name = intent.getStringExtra("username");
			groupname = intent.getStringExtra("groupname");
			rolename = intent.getStringExtra("rolename");
			mobilephone = intent.getStringExtra("mobilephone");
			email = intent.getStringExtra("email");
			// Posting message 2 lets the handler's case 2 fill the views for this path as well as
			// for the loaded path.
			handler.sendEmptyMessage(2);
		}
	}

	private void loadDate() {
		// Shown before the thread starts and hidden at the end of handleMessage, which runs for
		// every posted message, errors included.
		loading.Show();
		new Thread() {

			@Override
			public void run() {
				String returnStr = "";
				// The whole contact list is cached under key "info". An empty cached value
				// triggers a fetch, and the fetched text is stored as it is, so an empty response
				// leaves the cache empty and the next open fetches again.
				sp = getSharedPreferences("Contacts", Context.MODE_PRIVATE);
				if (sp.getString("info", "").length() == 0) {// 判读缓存是否为空
					returnStr = HttpManage.Get(ContactsDetailActivity.this,
							ServerURL.getContacts(), handler);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("info", returnStr);
					editor.commit();
				} else
					returnStr = sp.getString("info", "");
				try {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the List<ContactsStaffInfo> element
					// type at runtime for Gson; blank input parses to null rather than throwing.
					dataList = gson
							.fromJson(
									returnStr,
									new TypeToken<List<ContactsStaffInfo>>() {
									}.getType());
				} catch (JsonSyntaxException e) {
					// -10008 lies in the handler's error range, and returning early skips both
					// list messages.
					handler.sendEmptyMessage(-10008);
					return;// Json转换异常
				}
				// A null or empty list renders nothing; message 0 only hides the loading view.
				if (dataList != null && dataList.size() != 0)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessage(0);
			}
		}.start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 go to the error writer and dataList is never read, which
			// matters because it may be null after a parse failure.
			if (msg.what <= -10000)// 错误信息
				HttpManage.WriteCommonErrorInfo(msg.what,
						ContactsDetailActivity.this);
			else {
				switch (msg.what) {
				// The break leaves only the for loop. The extra message 2 makes the views render a
				// second time after this message finishes, and when no user id matches, the fields
				// keep their empty defaults and the fall-through shows those.
				case 1:
					for (ContactsStaffInfo info : dataList) {
						if (info.getUserid() == userid) {
							if (info.getRealname().length() != 0)
								name = info.getRealname();
							else
								name = info.getUsername();
							groupname = info.getGroupname();
							rolename = info.getRolename();
							mobilephone = info.getMobilephone();
							email = info.getEmail();
							handler.sendEmptyMessage(2);
							break;
						}
					}
					// falls through to show the current details
				case 2:
					mTvTitle.setText(name);
					mTvName.setText(name);
					mTvGroupName.setText("部门：" + groupname);
					mTvRoleName.setText("职位：" + rolename);
					mTvPhoneNum.setText(mobilephone);
					mTvEmail.setText(email);
					break;
				}
			}
			loading.Hide();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_call_phone:
			// Call and SMS both need a non-empty number that CheckUtils.isMobilePhone accepts;
			// otherwise a toast names which of the two checks failed.
			if (mobilephone.length() == 0)
				MessageBox.ShowToast("手机号码为空！");
			else if (CheckUtils.isMobilePhone(mobilephone) == true)
				PhoneUtils.CallPhone(this, mobilephone);
			else
				MessageBox.ShowToast("手机号码格式不正确！");
			break;
		case R.id.btn_send_sms:
			if (mobilephone.length() == 0)
				MessageBox.ShowToast("手机号码为空！");
			else if (CheckUtils.isMobilePhone(mobilephone) == true)
				PhoneUtils.SendSMS(this, mobilephone);
			else
				MessageBox.ShowToast("手机号码格式不正确！");
			break;
		case R.id.btn_send_email:
			// Email follows the same two checks, using CheckUtils.isEmail before
			// PhoneUtils.SendEmail.
			if (email.length() == 0)
				MessageBox.ShowToast("邮箱地址为空！");
			else if (CheckUtils.isEmail(email) == true)
				PhoneUtils.SendEmail(this, email);
			else
				MessageBox.ShowToast("邮箱格式不正确！");
			break;
		default:
			break;
		}
	}

}
