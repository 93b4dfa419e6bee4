/*
 * Registration form. The user picks an edition in RegisterReleaseList and fills in the account
 * fields. checkAndRegister validates them, builds the POST fields and passes them to
 * ServerURL.registerUser on a worker thread. One Handler receives the results: it opens
 * RegSuccessActivity on success, shows the server's text in a dialog on failure, stores the
 * external IP on code 999, and sends codes at or below -10000 to HttpManage. onCreate requests the
 * external IP before the views are wired, and the chosen edition decides whether the contact
 * fields are shown and required.
 */
package com.briravio;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.common.CommonLoading;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.NetWorkUtil;
import com.briravio.common.utils.Utils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvRelease;
	private Button mBtnRegister;
	private TextView mTvLogin;
	private EditText mEtUsername;
	private EditText mEtSafeEmail;
	private EditText mEtPassword;
	private EditText mEtRePassword;
	private EditText mEtContacts;
	private EditText mEtTel;

	private LinearLayout mLlContacts;

	/**
	 * Stays 0 until an edition is picked, then takes the picker's "value" extra. Above 1, the
	 * contact name and phone become required.
	 */
	private int releaseValue = 0;
	private List<NameValuePair> postValueList;

    private CommonLoading loading;

    private MessageOkDialog dialog;

    /**
     * Filled only when the handler receives code 999, so it is still null if registration is
     * submitted before that reply.
     */
    private String externalIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

        // The handler field is initialized when the object is constructed, before onCreate, so it
        // is already non-null when passed here.
        NetWorkUtil.getNetIp(this, handler);

		iniView();
	}

	@Override
	public void iniView() {

        loading = new CommonLoading(this);
		ActivityManagers.regBackButton(this);

		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("注册");

		mTvRelease = (TextView) findViewById(R.id.tv_release);

		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtSafeEmail = (EditText) findViewById(R.id.et_safe_email);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtRePassword = (EditText) findViewById(R.id.et_repassword);

		mEtContacts = (EditText) findViewById(R.id.et_contacts);
		mEtTel = (EditText) findViewById(R.id.et_tel);

		mLlContacts = (LinearLayout) findViewById(R.id.ll_contacts);

		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mTvLogin = (TextView) findViewById(R.id.tv_login);

		mTvRelease.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_release:
			Intent intent = new Intent(this, RegisterReleaseList.class);
			intent.putExtra("value", releaseValue);
			// Request code 1. onActivityResult matches only on resultCode 1 and does not check the
			// request code.
			startActivityForResult(intent, 1);
			break;

		case R.id.btn_register:
			checkAndRegister();
			break;

		case R.id.tv_login:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void checkAndRegister() {
		// Problems are numbered with i as they are found. For example, no edition and no username
		// give "1、…\n2、…", and the text goes through Utils.ClearLastStr with "\n" before the
		// toast.
		StringBuilder sb = new StringBuilder();
		boolean isPass = true;
		int i = 1;
		if (mTvRelease.getText().toString().length() == 0) {
			isPass = false;
			sb.append((i++) + "、请选择注册版本！\n");
		}

		if (mEtUsername.getText().toString().replace(" ", "").length() == 0) {
			isPass = false;
			sb.append((i++) + "、请输入用户名！\n");
		}

		if (mEtSafeEmail.getText().toString().replace(" ", "").length() == 0) {
			isPass = false;
			sb.append((i++) + "、请输入邮箱！\n");
		} else if (!CheckUtils.isEmail(mEtSafeEmail.getText().toString()
				.replace(" ", ""))) {
			isPass = false;
			sb.append((i++) + "、邮箱格式不正确，请重新输入！\n");
		}

		// A password problem ends the check at once. The toast shows every message gathered so far
		// and nothing is posted, without needing isPass.
		if (mEtPassword.getText().toString().replace(" ", "").length() == 0) {
			sb.append((i++) + "、请输入密码！\n");

			Toast.makeText(this, Utils.ClearLastStr(sb.toString(), "\n"), Toast.LENGTH_SHORT).show();
		} else if (mEtRePassword.getText().toString().replace(" ", "")
				.length() == 0) {
			sb.append((i++) + "、请再次输入密码进行确认！\n");

			Toast.makeText(this, Utils.ClearLastStr(sb.toString(), "\n"), Toast.LENGTH_SHORT).show();

		} else if (!mEtRePassword.getText().toString().replace(" ", "")
				.equals(mEtPassword.getText().toString().replace(" ", ""))) {
			sb.append((i++) + "、两次输入的密码不正确，请重新输入！\n");
			Toast.makeText(this, Utils.ClearLastStr(sb.toString(), "\n"), Toast.LENGTH_SHORT).show();
		} else {

			// The contact fields are checked only for editions above 1, but LinkMan and Phone are
			// posted either way, empty when the row is hidden.
			if (releaseValue > 1) {
				if (mEtContacts.getText().toString().replace(" ", "").length() == 0) {
					isPass = false;
					sb.append((i++) + "、请输入联系人名称！\n");
				}

				if (mEtTel.getText().toString().replace(" ", "").length() == 0) {
					isPass = false;
					sb.append((i++) + "、请输入联系方式！\n");
				}
			}

			postValueList = new ArrayList<NameValuePair>();
			postValueList.add(new BasicNameValuePair("userlimit", releaseValue
					+ ""));
			postValueList.add(new BasicNameValuePair("username", mEtUsername
					.getText().toString().replace(" ", "")));
			postValueList.add(new BasicNameValuePair("email", mEtSafeEmail
					.getText().toString().replace(" ", "")));
			postValueList.add(new BasicNameValuePair("password", mEtPassword
					.getText().toString().replace(" ", "")));
			postValueList.add(new BasicNameValuePair("password2",
					mEtRePassword.getText().toString().replace(" ", "")));

            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // On Wi-Fi, createip is the fetched external IP; on any other network type it is the
            // mobile address. With no active network, info is null, the NullPointerException is
            // caught and createip is left out.
            try {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    postValueList.add(new BasicNameValuePair("createip", externalIP));
                } else
                    postValueList.add(new BasicNameValuePair("createip", NetWorkUtil.getMobileIpAddress()));
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

			postValueList.add(new BasicNameValuePair("invitecode", "android 2.6.7"));
			postValueList.add(new BasicNameValuePair("LinkMan", mEtContacts
					.getText().toString().replace(" ", "")));
			postValueList.add(new BasicNameValuePair("Phone", mEtTel.getText()
					.toString().replace(" ", "")));
			if (isPass) {
                loading.Show("注册中，请稍候...");
				   // registerUser runs off the main thread and also receives the handler. A result
				   // of "success" sends 1, any other text is sent as code 2 with that text in obj,
				   // and null sends nothing from here.
				   new Thread(){

			            @Override
			            public void run() {
			            	String returnStr=ServerURL.registerUser(RegisterActivity.this,postValueList,handler);
			                if(returnStr!=null){
			                	if("success".equals(returnStr)){
			                		handler.sendEmptyMessage(1);
			                	}else{
			                		Message msg=new Message();
			                		msg.what=2;
			                		msg.obj=returnStr;
			                		handler.sendMessage(msg);
			                	}
			                }
			            }
			        }.start();
			} else
				Toast.makeText(this, Utils.ClearLastStr(sb.toString(), "\n"), Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors. Loading and the dialog are closed first, inside
			// a catch because dialog stays null until a failure dialog has been created. Then
			// HttpManage.WriteCommonErrorInfo reports the code.
			if(msg.what<=-10000){
				try {
					loading.Hide();
                    dialog.dismiss();
				} catch (Exception e) {
					 e.printStackTrace();
				}
				HttpManage.WriteCommonErrorInfo(msg.what, RegisterActivity.this);
			}else{
			switch (msg.what) {
			case 1:
				// The username is read from the field again, stripped of spaces as it was when
				// posted, for RegSuccessActivity to display.
				startActivity(new Intent(RegisterActivity.this, RegSuccessActivity.class)
				.putExtra("username", mEtUsername.getText().toString().replace(" ", ""))
				);
				finish();
				break;
			case 2:
                dialog = new MessageOkDialog(RegisterActivity.this, "注册失败", msg.obj.toString(), "", new MessageDialogListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
				break;

            case 999:
                externalIP = msg.obj.toString();
                break;
			}
			}
            // Runs for every message, including 999, so receiving the IP also hides the loading
            // indicator.
            loading.Hide();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			// The edition value falls back to -1 if the picker left it out. The label takes the
			// picker's "text" extra.
			releaseValue = data.getIntExtra("value", -1);
			mTvRelease.setText(data.getStringExtra("text"));

			if (releaseValue > 1)
				mLlContacts.setVisibility(View.VISIBLE);
			else
				mLlContacts.setVisibility(View.GONE);
			break;
		}
	}
}
