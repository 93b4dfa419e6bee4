/*
 * Lets the user edit an existing work log that arrives as a serialized WorkLogDetailModel under
 * the "model" extra, using the same layout as the new-log screen. onCreate fills the form from
 * that model. Two picker activities return the log type and the member list through
 * onActivityResult. The title-bar save button checks the form and posts it on a background thread.
 * The reply comes back to handler on the UI thread; a numeric reply opens the detail screen for
 * that log and closes this screen.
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
import com.briravio.manager.UserManage;
import com.briravio.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditWorkLogActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button mBtnLogType;
	private TextView mTvLogType;
	private Button mBtnSelectUser;
	private TextView mTvSelectUser;
	private EditText mEtLogTitle;
	private EditText mEtLogContent;
	private SwitchButton mSbIsCommit;
	private RelativeLayout mRlSelectUser;
	/**
	 * Member ids as returned by SelectUser under "idlist". They are sent unchanged as useridlist
	 * and handed back to SelectUser as the current selection.
	 */
	private String selectedUserId;
	/**
	 * The log being edited. It is set in paddingWeight and read again on the save thread for its
	 * logid.
	 */
	private WorkLogDetailModel model;
	private CommonLoading loading;
	/**
	 * Type id sent as typeid. It starts as the model's numeric type id turned into a string and is
	 * replaced by the "value" extra from RadioListActivity.
	 */
	private String typeValue;
	private final String mPageName = "EditWorkLogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_worklog_activity);
		iniView();
	}

	public void iniView() {
		loading = new CommonLoading(this, "正在保存...");
		PublicViewManage.regTitleBar(this, "修改日志", "保存", this);
		mBtnLogType = (Button) findViewById(R.id.btn_log_type);
		mTvLogType = (TextView) findViewById(R.id.tv_log_type);
		mEtLogTitle = (EditText) findViewById(R.id.et_log_title);
		mEtLogContent = (EditText) findViewById(R.id.et_log_content);
		mSbIsCommit = (SwitchButton) findViewById(R.id.sb_is_commit);
		mRlSelectUser = (RelativeLayout) findViewById(R.id.rl_select_user);
		mBtnSelectUser = (Button) findViewById(R.id.btn_select_user);
		mTvSelectUser = (TextView) findViewById(R.id.tv_select_user);
		mBtnSelectUser.setOnClickListener(this);
		mBtnLogType.setOnClickListener(this);
		mSbIsCommit.setOnCheckedChangeListener(new CheckedListener());
		paddingWeight();
	}

	/**
	 * Shows the member row only while the switch is on; checkAndSave likewise requires members
	 * only in that state.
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

	/**
	 * 填充数据
	 */
	private void paddingWeight() {
		// The "model" extra is required. Because iniView registers the switch listener before
		// calling this method, the setChecked calls below already fire it.
		model = (WorkLogDetailModel) getIntent().getSerializableExtra("model");
		mTvLogType.setText(model.getTypetext());
		typeValue = model.getTypeid() + "";
		// A log with isprivate 0 whose author is not the current user keeps the switch on and
		// hides both the switch row and the member row, so its sharing cannot be changed here. A
		// log with isprivate 1 shows the switch off.
		if (model.getIsprivate() == 0
				&& UserManage.getUserLoginInfo().getUserid() != model
						.getUserid()) {
			mSbIsCommit.setChecked(true);
			findViewById(R.id.rl_is_commit).setVisibility(View.GONE);
			// Needed after setChecked(true), because the listener has just made this row visible.
			mRlSelectUser.setVisibility(View.GONE);
		} else if (model.getIsprivate() == 1) {
			mSbIsCommit.setChecked(false);
			findViewById(R.id.rl_is_commit).setVisibility(View.VISIBLE);
		}
		mTvSelectUser.setText(model.getTargetrangename());
		selectedUserId = model.getTargetrange();
		mEtLogTitle.setText(model.getTitle());
		// The stored content goes through Utils.FormatContent before it is shown for editing.
		mEtLogContent.setText(Utils.FormatContent(model.getLogcontent()));
	}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keys on resultCode, not requestCode, so the pickers must finish with 110 (members) and
		// 127 (type). A cancelled return (resultCode 0) falls to default and keeps the current
		// values.
		switch (resultCode) {
		case 110:
			// A member result without idlist leaves the previous selection and label unchanged.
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
		// btn_right is handled as the save button of the title bar set up in iniView.
		case R.id.btn_right:
			checkAndSave();
			break;
		case R.id.btn_log_type:
			intent = new Intent(EditWorkLogActivity.this,
					RadioListActivity.class);
			intent.putExtra("title", "日志类型");
			intent.putExtra("param", "工作报告类型");
			intent.putExtra("defaultValue", typeValue);
			startActivityForResult(intent, 127);
			break;
		case R.id.btn_select_user:
			intent = new Intent(EditWorkLogActivity.this, SelectUser.class);
			intent.putExtra("title", "选择成员");
			intent.putExtra("idlist", selectedUserId);
			startActivityForResult(intent, 110);
			break;
		}
	}

	/**
	 * Collects one line per missing field, so all gaps are reported together in one long toast.
	 * Only when nothing is missing does it show the loading dialog and post. The type check reads
	 * the shown label, not typeValue.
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
					// logid,typeid,IsPrivate,useridlist,title,logcontent
					list.add(new BasicNameValuePair("logid", model.getLogid()
							+ ""));
					list.add(new BasicNameValuePair("typeid", typeValue));
					list.add(new BasicNameValuePair("IsPrivate",
							mSbIsCommit.isChecked() ? "0" : "1"));
					list.add(new BasicNameValuePair("useridlist", selectedUserId));
					list.add(new BasicNameValuePair("title", mEtLogTitle
							.getText().toString()));
					list.add(new BasicNameValuePair("logcontent",
							mEtLogContent.getText().toString()));
					// Uses the same URL as NewWorkLogActivity; only the logid pair differs from
					// that screen's request.
					String url = ServerURL.WorkLog.addLog();
					String result = HttpManage.Post(EditWorkLogActivity.this,
							url, list, handler);
					// A null result sends no message from this thread.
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

			// Codes at or below -10000 are treated as errors and passed to
			// HttpManage.WriteCommonErrorInfo. Other messages carry the reply text in obj.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						EditWorkLogActivity.this);
			} else {
				// 返回数字（日志ID）表示保存成功
				if (CheckUtils.isNumeric(msg.obj.toString())) {
					MessageBox.shortToast("修改成功！");
					// 返回到指定Activity
					Intent intent = new Intent(EditWorkLogActivity.this,
							WorkLogDetailActivity.class);
					intent.putExtra("action", "my");
					// A reply such as "42" is parsed to 42 and sent as logid, with action "my", to
					// open that log's detail.
					intent.putExtra("logid", Integer.valueOf(msg.obj.toString()));
					startActivity(intent);
					finish();
					// At this point mInstance still holds the earlier detail screen, unless it was
					// destroyed, because the one started above is created only after this handler
					// returns. Closing it leaves one detail screen, showing the saved log.
					if (WorkLogDetailActivity.mInstance != null)
						WorkLogDetailActivity.mInstance.finish();
				} else {
					MessageBox.shortToast("修改失败，" + msg.obj.toString());
				}
			}
			// Runs for every handled message, error or not, and closes the dialog shown in
			// checkAndSave.
			loading.Hide();
		}
	};

}
