/*
 * Takes a username and password and posts them, with device info, to the login URL on a worker
 * thread. The reply is turned into a numeric code and sent to a Handler on the main thread. That
 * handler either shows a failure dialog or, for code 2, moves on through gotoPage. It hides the
 * loading indicator after every code. The back button returns to ParentFrame, and the
 * free-registration button opens RegisterActivity.
 */
package com.briravio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.briravio.action.customers.CusActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.HttpUtils;
import com.briravio.common.utils.Utils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.UserManage;
import com.briravio.service.NewMessageService;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnBack;
	private Button mBtnLogin;
	private Button mBtnFreeReg;
	private EditText mEtUsername;
	private EditText mEtPassword;
	private CommonLoading loading;
	/**
	 * Holds the raw server reply after each attempt. The worker thread writes it and case 5 of the
	 * handler shows it, so the default text is replaced before it can appear.
	 */
	private String loginmsg = "失败，请重试！";

	/**
	 * Shared by all failure cases. Each listener dismisses whatever dialog this field holds when
	 * it is tapped, which is the dialog just shown.
	 */
	MessageOkDialog dialog;
	/**
	 * Created on the main thread, so dialogs and navigation happen there. Codes: 0 means the
	 * server could not be reached or returned an error, 1 means a wrong user or password, 2 means
	 * success, 3 means a locked account, 4 means no network, and 5 means a reply with no userid.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog = new MessageOkDialog(LoginActivity.this, "登录失败",
						"无法连接到服务器，请重试！", "", new MessageDialogListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.showDialog(LoginActivity.this);
				break;
			case 1:
				dialog = new MessageOkDialog(LoginActivity.this, "登录失败",
						"用户或密码错误！", "", new MessageDialogListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.showDialog(LoginActivity.this);
				break;
			case 2:
				gotoPage();
				break;
			case 3:
				dialog = new MessageOkDialog(LoginActivity.this, "登录失败",
						"账户被锁定，无法登录，请联系您公司的管理员！", "",
						new MessageDialogListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.showDialog(LoginActivity.this);
				break;

			case 4:
				dialog = new MessageOkDialog(LoginActivity.this, "登录失败",
						"网络不可用，请检查网络配置！", "", new MessageDialogListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.showDialog(LoginActivity.this);
				break;

			case 5:// loginmsg
				dialog = new MessageOkDialog(LoginActivity.this, "登录失败",
						loginmsg, "", new MessageDialogListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.showDialog(LoginActivity.this);
				break;

			}
			// Runs after every code, including any code not listed, so the indicator started in
			// login is hidden once any result arrives.
			loading.Hide();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		// Calls UserManage.Logout each time this screen is created, before the form is wired.
		new UserManage().Logout();
		iniView();

	}

	@Override
	public void iniView() {
		loading = new CommonLoading(this);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnFreeReg = (Button) findViewById(R.id.btn_free_reg);

		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);

		mBtnBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnFreeReg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent i = new Intent(LoginActivity.this, ParentFrame.class);
			startActivity(i);
			finish();
			break;

		case R.id.btn_login:
			login();
			break;

		case R.id.btn_free_reg:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		default:
			break;

		}
	}

	private void login() {
		// Every space is removed, not just those at the ends, so " a b " becomes "ab" and input
		// made only of spaces counts as empty.
		final String username = mEtUsername.getText().toString().replace(" ", "");
		final String password = mEtPassword.getText().toString().replace(" ", "");
		if (username.length() <= 0) {
			 MessageBox.ShowToast("请输入用户名！");
			mEtUsername.requestFocus();
		} else if (password.length() <= 0) {
			 MessageBox.ShowToast("请输入密码！");
			mEtPassword.requestFocus();
		} else {
			loading.Show("正在登录...");
			new Thread() {

				@Override
				public void run() {
					// The network check and the blocking Post both run on this worker thread,
					// which keeps them off the main thread.
					if (!HttpUtils.isNetworkAvailable(LoginActivity.this))
						handler.sendEmptyMessage(4);
					else {
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("deviceinfo", Utils.getDeviceInfo(LoginActivity.this)));
						 loginmsg = HttpUtils.Post(ServerURL.getLogin(username,
								 password),list);
						System.out.println("登录返回：" + loginmsg);
						// Routing, for example: "islook" gives 3. A non-empty reply without "HTTP
						// Error" gives 2 if it contains "userid" and 5 if it does not, and code 5
						// shows the reply as is. An empty reply or an "HTTP Error" reply gives 0.
						if (loginmsg.equals("islook")) 
							handler.sendEmptyMessage(3);
						else if ( loginmsg.indexOf("HTTP Error") == -1 && !loginmsg.equals(""))// 登录成功
						{
							if(loginmsg.indexOf("userid") != -1){
								// The reply is saved before code 2 is sent, so the stored login
								// exists by the time gotoPage runs.
								UserManage.saveUserLoginInfo(loginmsg);
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(5);
							}
						}
						else
							handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	/**
	 * With no "targetFrom" extra, opens ParentFrame. With "allcus", opens CusActivity with the
	 * same viewname. Any other value opens nothing. In every case it finishes and starts
	 * NewMessageService.
	 */
	private void gotoPage() {

		String targetFrom = getIntent().getStringExtra("targetFrom");

		Intent newintent = new Intent();
		if (targetFrom == null) {
			newintent.setClass(LoginActivity.this, ParentFrame.class);
			startActivity(newintent);
		} else {
			if (targetFrom.equals("allcus")) {
				newintent.putExtra("viewname", "allcus");
				newintent.setClass(LoginActivity.this, CusActivity.class);
				startActivity(newintent);
			}
		}
		finish();
		Intent i = new Intent(this, NewMessageService.class);
		startService(i);
		MessageBox.ToastOK( "登录成功！");
	}

}
