/*
 * Lets the user write a new work log. The user picks a type and, when the switch is on, team
 * members through picker activities, then types a title and content. Save in the title bar checks
 * every field and posts them on a background thread. The reply comes back to handler on the UI
 * thread, which opens the new log's detail screen when the reply is a number and otherwise shows
 * the reply as the failure reason. Picker results update selectedUserId and typeValue, which the
 * save thread later reads.
 */
package com.briravio.action.worklog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.common.RadioListActivity;
import com.briravio.activity.module.SelectUser;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewWorkLogActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button mBtnLogType;
	private TextView mTvLogType;
	private TextView mTvLogTitle;
	private Button mBtnSelectUser;
	private TextView mTvSelectUser;
	private EditText mEtLogTitle;
	private EditText mEtLogContent;
	private SwitchButton mSbIsCommit;
	private RelativeLayout mRlSelectUser;
	private String selectedUserId;
	private String typeValue;
	private CommonLoading loading;
	private final String mPageName = "NewWorkLogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_worklog_activity);
		iniView();
	}

	public void iniView() {
		// Empty strings rather than null, so selectedUserId.length() in checkAndSave works before
		// any member is picked, and the pickers receive an empty preselection.
		selectedUserId = "";
		typeValue = "";
		loading = new CommonLoading(this, "正在保存...");
		PublicViewManage.regTitleBar(this, "新建日志", "保存", this);
		mBtnLogType = (Button) findViewById(R.id.btn_log_type);
		mTvLogType = (TextView) findViewById(R.id.tv_log_type);
		mTvLogTitle = (TextView) findViewById(R.id.tv_log_title);
		mEtLogTitle = (EditText) findViewById(R.id.et_log_title);
		mEtLogContent = (EditText) findViewById(R.id.et_log_content);
		mSbIsCommit = (SwitchButton) findViewById(R.id.sb_is_commit);
		mRlSelectUser = (RelativeLayout) findViewById(R.id.rl_select_user);
		mBtnSelectUser = (Button) findViewById(R.id.btn_select_user);
		mTvSelectUser = (TextView) findViewById(R.id.tv_select_user);
		mBtnSelectUser.setOnClickListener(this);
		mBtnLogType.setOnClickListener(this);
		// Nothing sets the switch here, so this listener fires only when the user toggles it.
		mSbIsCommit.setOnCheckedChangeListener(new CheckedListener());
	}

	/**
	 * Keeps the member row visible only while the switch is on, matching checkAndSave, which
	 * requires members only in that state.
	 */
	class CheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mRlSelectUser.setVisibility(View.VISIBLE);
			} else {
				mRlSelectUser.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, so SelectUser must return 110 and RadioListActivity 127. A
		// cancelled return (resultCode 0) hits default and changes nothing.
		switch (resultCode) {
		case 110:
			// Without idlist the earlier selection stays.
			if (data.getStringExtra("idlist") != null) {
				selectedUserId = data.getStringExtra("idlist");
				mTvSelectUser.setText(data.getStringExtra("namelist"));
			}
			break;
		case 127:
			typeValue = data.getStringExtra("value");
			mTvLogType.setText(data.getStringExtra("text"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_right:
			checkAndSave();
			break;
		case R.id.btn_log_type:
			intent = new Intent(NewWorkLogActivity.this, RadioListActivity.class);
			intent.putExtra("title", "日志类型");
			intent.putExtra("param", "工作报告类型");
			intent.putExtra("defaultValue", typeValue);
			startActivityForResult(intent, 127);
			break;
		case R.id.btn_select_user:
			intent = new Intent(NewWorkLogActivity.this, SelectUser.class);
			intent.putExtra("title", "选择成员");
			intent.putExtra("idlist", selectedUserId);
			startActivityForResult(intent, 110);
			break;
		}
	}

	/**
	 * Checks the form before any network work. Each empty field adds its own line, so a form with
	 * no type and no title yields two lines in one toast.
	 */
	private void checkAndSave() {
		StringBuilder sb = new StringBuilder();
		if (mTvLogType.getText().toString().length() == 0) {
			sb.append("请选择 日志类型 \n");
		}
		if (mSbIsCommit.isChecked() && selectedUserId.length() == 0) {
			sb.append("请选择 团队成员 \n");
		}
		if (mEtLogTitle.getText().toString().length() == 0) {
			sb.append("请输入 日志标题 \n");
		}
		if (mEtLogContent.getText().toString().length() == 0) {
			sb.append("请输入 日志内容 \n");
		}
		if (sb.toString().length() != 0) {
			MessageBox.longToast(Utils.ClearLastStr(sb.toString(), "\n"));
		} else {
			loading.Show();
			// 保存内容
			new Thread() {
				@Override
				public void run() {
					super.run();
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// typeid,IsPrivate,useridlist,title,logcontent
					list.add(new BasicNameValuePair("typeid", typeValue));
					// Switch on sends IsPrivate "0"; switch off sends "1".
					list.add(new BasicNameValuePair("IsPrivate", mSbIsCommit
							.isChecked() ? "0" : "1"));
					// Sent even when the switch is off. It then holds whatever was picked earlier,
					// or the empty string.
					list.add(new BasicNameValuePair("useridlist", selectedUserId));
					list.add(new BasicNameValuePair("title", mEtLogTitle
							.getText().toString()));
					list.add(new BasicNameValuePair("logcontent", mEtLogContent
							.getText().toString()));
					String url = ServerURL.WorkLog.addLog();
					String result = HttpManage.Post(NewWorkLogActivity.this,
							url, list, handler);
					// Only a non-null reply is forwarded. handler was created with the activity on
					// the main thread, so handleMessage runs there.
					if (result != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						NewWorkLogActivity.this);
			} else {
				// 返回数字（日志ID）表示保存成功
				if (CheckUtils.isNumeric(msg.obj.toString())) {
					MessageBox.shortToast("保存成功！");
					// 返回到指定Activity
					Intent intent = new Intent(NewWorkLogActivity.this,
							WorkLogDetailActivity.class);
					intent.putExtra("action", "my");
					// The numeric reply is used as the log id: "57" becomes logid 57 for the
					// detail screen. This screen then finishes, so going back does not return to
					// the filled form.
					intent.putExtra("logid", Integer.valueOf(msg.obj.toString()));
					startActivity(intent);
					finish();
				} else {
					// Any non-numeric reply is shown as the failure reason.
					MessageBox.shortToast("保存失败，" + msg.obj.toString());
				}
			}
			// Reached on both the error path and the reply path, so the loading dialog always
			// closes once a message arrives.
			loading.Hide();
		}
	};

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

}
