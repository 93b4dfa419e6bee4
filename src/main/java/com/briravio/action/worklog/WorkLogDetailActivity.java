/*
 * Shows one work log, loaded by the "logid" intent extra, and lets the viewer add comments, reply
 * to them and delete them, and edit or delete the log itself. Each network call runs on a new
 * background thread that posts a Message to the single Handler, which updates the views on the UI
 * thread according to what: 1 loaded, 2 comment posted, 3 comment deleted, 4 log deleted, 5 not
 * found. The fields model, commentlist and commentParentID are shared between those threads and
 * the click listeners. iniView must run before loadDate because it reads logid and the logged-in
 * user.
 */
package com.briravio.action.worklog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.customers.AttachmentActivity;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.TxtUtils;
import com.briravio.common.utils.Utils;
import com.briravio.entity.UserLoginInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is also the click listener for the edit, delete and attachment views, and onClick
 * tells them apart by view id.
 */
public class WorkLogDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Backs mCommentAdapter; it is replaced on load and after each successful post, and shrunk in
	 * place by a case 3 deletion, so row indexes taken from view tags point into it.
	 */
	private List<WorkLogCommentInfo> commentlist;
	private WorkLogCommentAdapter mCommentAdapter;
	private Button commentCommitButton;// 提交备注
	private EditText commentContentView;// 备注内容
	private TextView commentView;// 点击进入备注

	private TextView mTvTitle;// 标题
	private TextView mTvContent;// 日志内容
	private TextView mTvAttachment;// 相关附件
	private TextView mTvCreateTime;// 创建时间
	private TextView mTvCommitTime;// 提交时间
	private NoScrollListView mLvComment;// 备注列表
	private TextView mTvCommentCount;// 备注数量
	private TextView mTvCreater;// 创建人
	private TextView mTvTargetName;// 提交给
	private TextView mTvType;// 日志类型

	private Button mBtnDel;
	private Button mBtnEdit;

	private LinearLayout mLlReply;// reply LinearLayout

	private UserLoginInfo info;
	private MessageDialog dialog;
	private MessageOkDialog okDialog;
	/**
	 * Taken from the "logid" extra (0 if absent) and used for loading and posting comments;
	 * deleting the log uses model.getLogid() instead.
	 */
	private int logid;

	private ScrollView mSvParent;

	private CommonLoading loading = new CommonLoading(this);
	/**
	 * 0 means the next post is a top-level comment; ReplayListener sets it to a comment's id, and
	 * a successful post resets it to 0.
	 */
	private int commentParentID = 0;
	/**
	 * Static reference set in onCreate and cleared in onDestroy.
	 */
	static WorkLogDetailActivity mInstance = null;
	private final String mPageName = "WorkLogDetailActivity";
	/**
	 * Written by the loading thread and read on the UI thread after message 1, so it is null until
	 * then; the edit, delete and attachment actions expect the load to have finished.
	 */
	private WorkLogDetailModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worklog_detail_activity);
		mInstance = this;
		iniView();
		loadDate();
	}

	@Override
	public void iniView() {

		PublicViewManage.regTitleBar(this, "工作日志详情", "", null);

		mBtnDel = (Button) findViewById(R.id.btn_del);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnDel.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mSvParent = (ScrollView) findViewById(R.id.sv_parent);
		mTvTitle = (TextView) findViewById(R.id.tv_log_title);
		mTvCreater = (TextView) findViewById(R.id.tv_creater);
		mTvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mTvAttachment = (TextView) findViewById(R.id.tv_attachment);
		mTvTargetName = (TextView) findViewById(R.id.tv_target_name);
		mTvCommitTime = (TextView) findViewById(R.id.tv_commit_time);
		mLvComment = (NoScrollListView) findViewById(R.id.commentListView);

		mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		mLlReply = (LinearLayout) findViewById(R.id.ll_reply);

		// 添加备注按钮
		commentCommitButton = (Button) findViewById(R.id.comment_button_add);
		commentCommitButton.setOnClickListener(new AddCommentListener());
		commentContentView = (EditText) findViewById(R.id.comment_content);
		commentContentView.setHint("编写批注...");
		commentView = (TextView) findViewById(R.id.followdetail_comment);

		info = UserManage.getUserLoginInfo();
		logid = getIntent().getIntExtra("logid", 0);
		mTvAttachment.setOnClickListener(this);
	}

	/**
	 * 加载日志内容
	 */
	private void loadDate() {
		// GETs the detail for logid plus an optional "messageid" extra (default 0); when
		// HttpManage.Get returns null this thread sends nothing.
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				String url = ServerURL.WorkLog.getLogDetail(logid,
						getIntent().getIntExtra("messageid", 0));
				String json = HttpManage.Get(WorkLogDetailActivity.this, url,
						handler);
				if (json != null) {
					// A reply containing the not-found text becomes message 5, which shows the
					// error dialog; the reply is not parsed as a model.
					int contentError = json.indexOf("日志不存在");
					if (contentError != -1) {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = json;
						handler.sendMessage(msg);
					} else {
						try {
							model = new Gson().fromJson(json,
									WorkLogDetailModel.class);
						} catch (JsonSyntaxException e) {
							// Codes at or below -10000 take the handler's common-error branch,
							// which shows a reload option.
							handler.sendEmptyMessage(-10008);
							return;
						}
						// Message 1 is sent only when the parsed model has a comment list;
						// otherwise no message arrives and the loading view stays up.
						if (model.commentlist != null) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 设置内容
	 */
	private void setLogContent() {

		// 日志标题
		mTvTitle.setText(model.getTitle());

		// 日志内容
		mTvContent.setText(Utils.FormatContent(model.getLogcontent()));

		/* 创建人 */
		if (model.getUserid() == info.getUserid()) {
			// When the viewer is the creator, the name comes from the login info rather than from
			// the model.
			mTvCreater.setText(Html.fromHtml("创建人："
					+ "<font color=#0070d9>"
					+ TxtUtils.getName(info.getRealname(), info.getUsername())
					+ "</font>"));
		} else {
			mTvCreater.setText(Html.fromHtml("创建人："
					+ "<font color=#0070d9>"
					+ TxtUtils.getName(model.getRealname(), model.getUsername())
					+ "</font>"));
		}

		/* 提交给 */
		if (model.getIsprivate() == 0) {
			mTvTargetName.setVisibility(View.VISIBLE);
			mTvTargetName.setText(Html.fromHtml("提交给："
					+ "<font color=#0070d9>"
					+ model.getTargetrangename().replace(",", "、")
					+ "</font>"));
		}

		mTvType.setText(model.getTypetext());
		mTvCreateTime.setText(Html.fromHtml("创建时间："
				+ TimeUtil.getTimeStr(model.getCreatetime(), true)));

		/* 提交时间 */
		if (model.getIsprivate() == 0) {
			mTvCommitTime.setVisibility(View.VISIBLE);
			mTvCommitTime.setText(Html.fromHtml("提交时间："
					+ TimeUtil.getTimeStr(model.getCommittime(), true)));

		}

	}

	/**
	 * 设置文档
	 */
	private void setAttachment() {

		String attachment = "相关文档：";
		if (model.getFiles() != null && model.getFiles().length() > 0) {
			// Counts the comma-separated pieces, e.g. "a.doc,b.pdf,c.png" gives 3 and shows "(3)";
			// String.split drops trailing empty pieces, so "a,b," counts 2. Without files only the
			// label is shown.
			int itemcount = model.getFiles().split(",").length;
			attachment += "共有附件<font color=red>(" + itemcount + ")</font>个";
		}

		mTvAttachment.setText(Html.fromHtml(attachment));

	}

	/**
	 * 获取备注相关信息
	 */
	private void setCommentContent() {
		commentlist = model.getCommentlist();
		// Both listeners read the row's index from the clicked view's tag and use it with
		// commentlist.
		mCommentAdapter = new WorkLogCommentAdapter(commentlist, this, "批注",
				new ReplayListener(), new DelListener());
		mLvComment.setAdapter(mCommentAdapter);

	}

	/**
	 * 删除
	 */
	private void delLog() {
		loading.Show("正在删除...");
		new Thread() {
			public void run() {
				// The server reply goes to the handler as message 4, which compares it to
				// "success".
				String url = ServerURL.WorkLog.delLog(model.getLogid());
				String json = HttpManage.Get(WorkLogDetailActivity.this, url,
						handler);
				if (json != null) {
					Message msg = new Message();
					msg.obj = json;
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Error codes skip the switch, the count update and the hiding of the loading views.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						WorkLogDetailActivity.this);
				PublicViewManage.showReloading(WorkLogDetailActivity.this,
						new ReloadingListener());
				return;
			}

			switch (msg.what) {
			// 列表
			case 1:
				// 无批注并且是自己创建的
				if (model.getCommentcount() == 0 && model.getUserid() == info.getUserid()) {
					findViewById(R.id.comment_layout).setVisibility(View.GONE);
				} else {
					// 自己创建的隐藏回复栏
					if (model.getUserid() == UserManage.getUserLoginInfo()
							.getUserid()) {
						mLlReply.setVisibility(View.GONE);
					}
				}

				setLogContent();
				setAttachment();
				setCommentContent();

				/** 他人创建的，或自己的私有日志，显示编辑和删除 */
				int user_id = info.getUserid();
				// Example: viewer 7 on a log by user 7 with isprivate 0 leaves the buttons as the
				// layout sets them; viewer 8, or isprivate 1, makes both visible.
				if (user_id != model.getUserid()
						|| model.getIsprivate() == 1) {
					mBtnDel.setVisibility(View.VISIBLE);
					mBtnEdit.setVisibility(View.VISIBLE);
				}

				break;
			// 回复评论
			case 2:
				// msg.obj holds the list the server returned. An empty list is treated as a
				// failed post.
				List<WorkLogCommentInfo> newList = (List<WorkLogCommentInfo>) msg.obj;
				if (newList == null || newList.size() == 0) {
					// commentParentID picks the wording: 0 gives the publish message, any other
					// value the reply message.
					MessageBox.shortToast(commentParentID == 0 ? "发布失败！"
							: "回复失败！");
					PublicViewManage.hideLoading();
					loading.Hide();
					return;
				} else {
					commentlist = newList;
					MessageBox.shortToast(commentParentID == 0 ? "发布成功！"
							: "回复成功！");
					mCommentAdapter = new WorkLogCommentAdapter(commentlist,
							WorkLogDetailActivity.this, "批注",
							new ReplayListener(), new DelListener());
					mLvComment.setAdapter(mCommentAdapter);
					commentContentView.setText("");
					// Resetting here makes the next post top-level again and restores the default
					// hint.
					commentParentID = 0;
					commentContentView.setHint("编写批注...");
				}

				break;
			case 3:
			case 4:
				// 删除批注或日志
				if (msg.obj.equals("success")) {
					MessageBox.shortToast("删除成功！");
					if (msg.what == 3) {
						// arg1 is the index captured when delete was tapped; removing it and then
						// notifying keeps the adapter in step with the list.
						commentlist.remove(msg.arg1);
						mCommentAdapter.notifyDataSetChanged();
					} else {
						MessageBox.shortToast("下拉即可刷新页面内容！");
						finish();
					}

				} else {
					MessageBox.shortToast("删除失败！\n" + msg.obj.toString());
				}
				break;
			case 5:
				findViewById(R.id.ll_error).setVisibility(View.VISIBLE);

				okDialog = new MessageOkDialog(WorkLogDetailActivity.this,
						"提示", "记录不存在或已被它人删除，点击确定后请下拉刷新列表！", "",
						new MessageDialogListener() {

							@Override
							public void onClick(View v) {
								okDialog.dismiss();
								finish();
							}
						});
				okDialog.show();
				break;

			}

			// 更新评论数量
			if (commentlist != null) {
				mTvCommentCount.setText("批注：" + commentlist.size());
			}

			// Case 2's failure branch returns before this point and hides both loading
			// indicators itself.
			PublicViewManage.hideLoading();
			loading.Hide();

		}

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
	public void onDestroy() {
		super.onDestroy();
		// Clears only if it still points here, because a later instance's onCreate may already
		// have replaced it.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	class ReloadingListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			loadDate();
		}

	}

	class ReplayListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mLlReply.setVisibility(View.VISIBLE);
			final int index = (Integer) v.getTag();
			WorkLogCommentInfo m = commentlist.get(index);
			// Later submissions reply to this comment until a post succeeds, which resets
			// commentParentID to 0.
			commentParentID = m.getCommentid();
			commentContentView
					.setHint("回复 "
							+ m.getCommentshowname()
							+ " 于 "
							+ TimeUtil.getTimeStr2(m.getCreatetime(), false)
							+ " 的批注");
			commentContentView.requestFocus();
			commentCommitButton.setText("回复");
		}
	}

	class DelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final int index = (Integer) v.getTag();
			dialog = new MessageDialog(WorkLogDetailActivity.this, "",
					"确定要删除吗？", false, "", "", "", new MessageDialogListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							switch (v.getId()) {
							case R.id.btn_right:
								new Thread() {
									public void run() {
										// The comment id is looked up on the worker thread, using
										// the index captured at the moment of the click.
										final int commentid = commentlist.get(
												index).getCommentid();
										String url = ServerURL.WorkLog
												.delComment(commentid);
										String json = HttpManage.Get(
												WorkLogDetailActivity.this,
												url, handler);
										if (json != null) {
											Message msg = new Message();
											msg.obj = json;
											msg.arg1 = index;
											msg.what = 3;
											handler.sendMessage(msg);
										}
									}
								}.start();
								break;
							}
						}
					});
			dialog.show();
		}
	}

	class AddCommentListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final String content = commentContentView.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text is posted.
			if (content.equals("")) {
				MessageBox.ToastError("还没有输入内容！");
				return;
			} else {
				loading.Show("正在保存...");

				new Thread() {
					public void run() {
						super.run();

						// The same logid, parentid and content go both to the URL builder and into
						// the POST form fields.
						String url = ServerURL.WorkLog.addComment(logid,
								commentParentID, content);

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("logid", logid + ""));
						params.add(new BasicNameValuePair("parentid",
								commentParentID + ""));
						params.add(new BasicNameValuePair("content", content));
						String json = HttpManage.Post(
								WorkLogDetailActivity.this, url, params,
								handler);
						if (json != null) {

							List<WorkLogCommentInfo> newList;
							try {
								// The reply is parsed as the full comment list, which case 2 uses
								// in place of the old list.
								newList = new Gson()
										.fromJson(
												json,
												new TypeToken<List<WorkLogCommentInfo>>() {
												}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-10008);
								return;
							}
							Message msg = new Message();
							msg.what = 2;
							msg.obj = newList;
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:

			Intent intent = new Intent(this, EditWorkLogActivity.class);
			Bundle bundle = new Bundle();
			// The whole model goes to the edit screen as the Serializable extra "model".
			bundle.putSerializable("model", model);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.btn_del:
			dialog = new MessageDialog(this, "", "确定要删除吗？", false, "", "", "",
					new MessageDialogListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							switch (v.getId()) {
							case R.id.btn_right:
								delLog();
								break;
							}
						}
					});
			dialog.show();
			break;
		case R.id.tv_attachment:
			Intent intent2 = new Intent(this, AttachmentActivity.class);
			// The raw files string is passed on unchanged as "content".
			intent2.putExtra("content",model.getFiles());
			startActivity(intent2);
			break;
		}
	}
}
