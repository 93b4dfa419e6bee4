/*
 * Runs a login request off the UI thread and opens the main frame when it succeeds. onPreExecute
 * disables the submit button and shows the loading layer. doInBackground fetches and classifies
 * the server response, parsing it with Gson, and reports any error through onProgressUpdate as a
 * toast. onPostExecute restores the button and layer and, when a model came back, finishes the
 * login activity and starts ParentFrame.
 */
package com.briravio.asyncmange;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.HttpUtils;
import com.briravio.entity.UserLoginInfo;

public class AsyncUsersLogin extends
		AsyncTask<String, String, UserLoginInfo> {
	Button rptlogin = null;
	LinearLayout loadinglayout = null;
	TextView loaddingtext = null;
	Activity loginActivity = null;

	/**
	 * 程序参数：rptlogin 重复提交按钮 loadinglayout 加载图层布局 loaddingtext 加载文字提示框 loginactivity
	 * 登陆页面
	 */
	public AsyncUsersLogin(Button rptLogin, LinearLayout loadinglayout,
			TextView loadingtext, Activity loginactivity) {
		this.rptlogin = rptLogin;
		this.loadinglayout = loadinglayout;
		this.loaddingtext = loadingtext;
		this.loginActivity = loginactivity;
	}

	@Override
	protected UserLoginInfo doInBackground(String... param) {
		// execute must be given at least two strings, the user name first and then the password.
		String name = param[0];
		String pass = param[1];
		UserLoginInfo userloginModel = null;
		String jsondata = HttpUtils.Get(ServerURL.getLogin(name, pass));
		PrintDebugMsg.println(jsondata);
		// The checks run in order: a response containing "HTTP Error" counts as a connection
		// failure, and one lacking "userid" counts as bad credentials. In both cases the result
		// stays null, so onPostExecute does not navigate.
		if (jsondata.indexOf("HTTP Error") != -1) {
			publishProgress("网络错误，无法连接到服务器！");
		} else if (jsondata.indexOf("userid") == -1) {
			publishProgress("用户名或密码错误！");
		} else {
			Gson gson = new Gson();
			userloginModel = gson.fromJson(jsondata, UserLoginInfo.class);

		}
		return userloginModel;
	}

	@Override
	protected void onPostExecute(UserLoginInfo model) {

		// This runs for failed logins too, so the button and loading layer are restored whatever
		// the result.
		loadinglayout.setVisibility(View.GONE);
		rptlogin.setEnabled(true);
		if (model != null) {
			loginActivity.finish();
			Intent intent = new Intent();
			intent.putExtra("username", model.getEmail());
			intent.putExtra("password", model.getMobilephone());
			intent.setClass(loginActivity, ParentFrame.class);
			loginActivity.startActivity(intent);			
		}
	}

	@Override
	protected void onPreExecute() {
		rptlogin.setEnabled(false);
		loaddingtext.setText("正在登录，请稍候...");
		loadinglayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		MessageBox.ShowToast(values[0]);
	}

}
