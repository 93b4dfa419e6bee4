/*
 * Shows one pending task fetched from the server and lets the user act on it: comment or reply,
 * page through and delete comments, mark the task completed or unfinished, cancel it, or delete
 * it. loadData fetches and parses the detail on a worker thread into model and posts code 1, which
 * fills every view from model. Each network action also runs on a worker thread and reports back
 * through the one handler with a code, so views and the comment list change only on the UI thread.
 * model, list, CommentPageIndex and commentParentID are shared between these threads and the click
 * listeners, and model must be loaded before most taps can use it.
 */
package com.briravio.action.gtasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.customers.AttachmentActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.action.follow.FollowDetailActivity;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.message.CompleteTaskEdit;
import com.briravio.adapter.CommentAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.CommentInfo;
import com.briravio.entity.CommentModelInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.entity.WaitTaskDetailInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.CommentManager;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.manager.WaitTaskManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务详情界面
 */
public class GtasksDetailActivity extends Activity implements OnClickListener {
	/**
	 * Its text switches between "回复" while a reply target is chosen and "发布" after a post
	 * succeeds.
	 */
	private Button commentCommitButton;
	private EditText commentContentView;
	private TextView commentView;
	/**
	 * Null until loadData parses a detail; worker threads also write its comment count before
	 * posting codes 10 and 14, so the handler shows the updated total.
	 */
	private WaitTaskDetailInfo model;
	private NoScrollListView mListView;
	private MessageDialog dialog;
	private int selectuserid;
	/**
	 * Stays null until LoadComment runs, which happens only for a task that already has comments;
	 * case 10 creates it on the first post.
	 */
	private CommentAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so every change is made here and followed by
	 * notifyDataSetChanged.
	 */
	private List<CommentInfo> list = new ArrayList<CommentInfo>();
	/**
	 * These two load-more views are looked up only in ReestCommentListView, once the total comment
	 * count is above 5.
	 */
	private ProgressBar commentLoadmoreLoading;
	private Button commentLoadmoreButton;
	private Button mBtnTasksComleted, mBtnTasksUnfinished, mBtnTasksCancel;
	private UserLoginInfo userModel;
	/**
	 * Missing intent extras read as 0; a 0 taskid or nodeid is replaced from the loaded model in
	 * case 1. commentParentID is 0 for a new comment, or else the id of the comment being
	 * answered.
	 */
	int taskid, nodeid, messageid, commentParentID = 0;
	/**
	 * Both are only ever set to true, in case 1, and decide which toolbar buttons appear.
	 */
	private boolean isShowCancelButton, isShowActionButton;
	private CommonLoading loading = new CommonLoading(this);

	/**
	 * 评论分页索引
	 */
	int CommentPageIndex = 1;

	/**
	 * Binds the comment, toolbar and attachment clicks before any data exists, then starts the
	 * first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waittask_detail_main);
		ActivityManagers.RegBackButton(this);
		userModel = UserManage.getUserLoginInfo();
		Intent srcIntent = getIntent();
		taskid = srcIntent.getIntExtra("taskid", 0);
		nodeid = srcIntent.getIntExtra("nodeid", 0);
		messageid = srcIntent.getIntExtra("messageid", 0);
		commentCommitButton = (Button) findViewById(R.id.comment_button_add);
		commentCommitButton.setOnClickListener(this);
		commentContentView = (EditText) findViewById(R.id.comment_content);
		commentView = (TextView) findViewById(R.id.waittaskdetail_comment);
		mBtnTasksComleted = (Button) findViewById(R.id.btn_tasks_completed);
		mBtnTasksUnfinished = (Button) findViewById(R.id.btn_tasks_unfinished);
		mBtnTasksCancel = (Button) findViewById(R.id.btn_tasks_cancel);
		mBtnTasksComleted.setOnClickListener(this);
		mBtnTasksUnfinished.setOnClickListener(this);
		mBtnTasksCancel.setOnClickListener(this);
		findViewById(R.id.rl_attachment).setOnClickListener(this);
		loadData();
	}

	/**
	 * Worker threads never touch views: every result, including errors HttpManage reports, arrives
	 * here as a message code.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 1, 10 and 12 carry comment rows and 14 the removed row's index in arg1: the list
			// changes here, on the UI thread, where the adapter reads it.
			// Codes at or below -10000 come from HttpManage or from a failed parse in loadData.
			// They show the common error text and the reload view, whose listener calls loadData
			// again. This branch skips the loading view's hide call at the end of the else branch,
			// and closes the dialog of an action that failed.
			if (msg.what <= -10000) {
				loading.Hide();
				HttpManage.WriteCommonErrorInfo(msg.what,
						GtasksDetailActivity.this);
				PublicViewManage.showReloading(GtasksDetailActivity.this,
						new ReloadingListener());
			} else {
				switch (msg.what) {
				case 1:
					// A reload replaces the comments rather than appending duplicates, and
					// load-more starts again after them.
					list.clear();
					list.addAll((List<CommentInfo>) msg.obj);
					CommentPageIndex = 1;
					// Later requests (comments, completion, cancel) use these ids, so a screen
					// opened without them still works once the detail arrives.
					if (taskid == 0)
						taskid = model.getTaskid();
					if (nodeid == 0)
						nodeid = model.getNodeid();
					System.out.println("nodeid=" + nodeid);
					findViewById(R.id.layout_body).setVisibility(View.VISIBLE);
					// A team id of -1 hides the comment count and the comment input.
					if (userModel.getTeamid() == -1) {
						commentView.setVisibility(View.GONE);
						findViewById(R.id.comment_layout).setVisibility(
								View.GONE);
					}
					final TextView createmanView = (TextView) findViewById(R.id.waittaskdetail_createman);
					final TextView executedateView = (TextView) findViewById(R.id.waittaskdetail_executedate);
					final TextView contentView = (TextView) findViewById(R.id.waittaskdetail_content);
					final TextView stateView = (TextView) findViewById(R.id.waittaskdetail_state);
					final Button stateButtonView = (Button) findViewById(R.id.waittaskdetail_state_button);
					stateButtonView.setVisibility(View.VISIBLE);
					stateButtonView.setOnClickListener(new CompleteDetailListener());
					final TextView taskmodeView = (TextView) findViewById(R.id.waittaskdetail_taskmode);
					final TextView tasktyeView = (TextView) findViewById(R.id.waittaskdetail_tasktype);
					LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.waittaskdetail_toolbar);
					// Cancel shows when the current user created the task and its state is 0, or
					// for state -1 whoever the creator is.
					if ((model.getUserid() == userModel.getUserid() && model
							.getStateid() == 0) || model.getStateid() == -1)
						isShowCancelButton = true;
					// Completed and unfinished need the user to be an executor, state 0, and a
					// known node id; onClick checks nodeid again.
					if (model.isIsmyexecute() && model.getStateid() == 0
							&& nodeid != 0)
						isShowActionButton = true;
					if (isShowActionButton || isShowCancelButton)
						toolbarLayout.setVisibility(View.VISIBLE);
					if (isShowActionButton) {
						mBtnTasksComleted.setVisibility(View.VISIBLE);
						mBtnTasksUnfinished.setVisibility(View.VISIBLE);
					}
					if (isShowCancelButton)
						mBtnTasksCancel.setVisibility(View.VISIBLE);
					// With no node the cancel button deletes instead, matching the
					// creator-and-node-0 branch in onClick.
					if (model.getNodeid() == 0)
						mBtnTasksCancel.setText("删除任务");
					// Types 1 and 4 link to the customer; custype is 2 when objid2 is 0, else 1.
					if (model.getTasktype() == 1 || model.getTasktype() == 4) {
						Button cusdetailButton = (Button) findViewById(R.id.waittaskdetail_button_cusdetail);
						cusdetailButton.setVisibility(View.VISIBLE);
						cusdetailButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										GtasksDetailActivity.this,
										CusDetailTabActivity.class);
								intent.putExtra("cusid", model.getObjid());
								intent.putExtra(
										"custype",
										model.getObjid2() == 0 ? 2 : 1);
								intent.putExtra(
										"cusname",
										model.getObjname());
								intent.putExtra("cusdetail", "autoLoading");
								startActivity(intent);
							}
						});
					}
					createmanView.setText(Html
							.fromHtml("<font color=#666666>创建人：</font>"
									+ model.getCreateman()
									+ " 于 "
									+ model.getCreatetime()
									+ " 创建"));
					executedateView.setText(Html
							.fromHtml("<font color=#666666>执行时间："
									+ "</font>" + model.getExecutedatetext()));
					// The title stands alone when the content is empty, otherwise the formatted
					// content follows on a new line.
					String content = model.getTasktitle();
					if (!model.getTaskcontent().equals(""))
						content += "\n"
								+ Utils.FormatContent(model.getTaskcontent());
					contentView.setText(content);
					// A task run by several users lists its executors and its button opens the
					// executor list, not one state.
					if (model.isMultiuserexecute()) {
						stateView.setText(Html
								.fromHtml("<font color=#666666>执行人："
										+ "</font>" + model.getExecuteman()));
						stateButtonView.setText("执行情况 >>");
					} else {
						stateView
								.setText(Html
										.fromHtml("<font color=#666666>状态："
												+ "</font>"
												+ WaitTaskManage.getStateText(
														model.getStateid(),
														true)));
						// Only states 2 and 3 have a record to open; for every other state the
						// button is hidden.
						switch (model.getStateid()) {
						case 2:// 未完成
							stateButtonView.setText("未完成原因 >>");
							break;
						case 3:// 已完成
							stateButtonView.setText("完成情况 >>");
							break;
						default:
							stateButtonView.setVisibility(View.GONE);
							break;
						}
					}
					taskmodeView
							.setText(Html.fromHtml("<font color=#666666>任务模式："
									+ "</font>" + model.getTaskmode()));
					// Counts comma-separated entries: files "12,15" gives 2 and shows "共有附件(2)个".
					// For null or empty files nothing is shown after the label.
					int files = model.getFiles() != null ? model.getFiles()
							.split(",").length : 0;
					TextView tv_attachment = (TextView) findViewById(R.id.tv_attachment);
					tv_attachment.setText(Html
							.fromHtml("<font color=#666666>相关文档："
									+ "</font>"
									+ ((model.getFiles() != null && model
											.getFiles().length() > 0) ? "共有附件<font color=red>("
											+ files + ")</font>个" : "")));
					String tasktypetext = model.getTasktypetext();
					// A linked object adds its customer and linkman name after the type text.
					if (model.getObjid() != 0)
						tasktypetext += "："
								+ CustomersManager.getWriteCusName(
										model.getObjid(), model.getObjname(),
										model.getObjid2(), model.getObjname2());
					tasktyeView.setText(Html.fromHtml("<font color=#666666>任务类型："
							+ "</font>" + tasktypetext));
					ReSetCommentCount();
					// With zero comments no adapter is made here, which is why case 10 checks
					// mAdapter.
					if (model.getCommentcount() > 0)
						LoadComment();
					break;
				case 2:
					MessageBox.ToastError("获取内容失败，请重试！");
					break;
				case 10:// 评论/回复成功
					list.clear();
					list.addAll((List<CommentInfo>) msg.obj);
					CommentPageIndex = 1;
					// The adapter is created with the first comment this screen shows. Otherwise
					// the existing adapter is refreshed over the replaced list.
					if (mAdapter == null)
						LoadComment();
					else
						mAdapter.notifyDataSetChanged();
					ReSetCommentCount();
					commentContentView.setText("");
					ReestCommentListView();
					MessageBox.ToastOK(commentParentID == 0 ? "评论成功！" : "回复成功！");
					commentParentID = 0;
					commentContentView.setHint("输入评论内容");
					commentCommitButton.setText("发布");
					break;
				case 3:
					// The server replies "success" on deletion; result 1 tells the caller to
					// refresh. Any other reply is shown as the message.
					if ("success".equals(msg.obj.toString())) {
						MessageBox.shortToast("任务删除成功！");
						setResult(1, new Intent());
						finish();
					} else {
						MessageBox.shortToast(msg.obj.toString());
					}
					break;
				case 11:
					MessageBox.ToastError("保存失败，请重试！");
					break;
				case 12: // 评论加载更多
					list.addAll((List<CommentInfo>) msg.obj);
					commentLoadmoreLoading.setVisibility(View.GONE);
					// With a total of 12, the button stays after the list reaches 10 rows and
					// hides once all 12 are loaded.
					int loadedCount = list.size();
					if (loadedCount < model.getCommentcount())
						commentLoadmoreButton.setVisibility(View.VISIBLE);
					else
						commentLoadmoreButton.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					break;
				case 13:
					// The page is asked for again on the next tap.
					CommentPageIndex--;
					commentLoadmoreLoading.setVisibility(View.GONE);
					commentLoadmoreButton.setVisibility(View.VISIBLE);
					MessageBox.ToastError("载入失败，请重试！");
					break;
				case 14:// 删除评论成功
					// arg1 is the row index captured when delete was tapped; the count was already
					// lowered on the worker thread.
					list.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
					ReestCommentListView();
					ReSetCommentCount();
					MessageBox.ToastOK("删除成功！");
					break;
				case 15:
					MessageBox.ToastError("操作失败，请重试！");
					break;
				default:
					break;
				}
				// Every non-error code, unknown ones included, ends by hiding both loading
				// indicators.
				PublicViewManage.hideLoading();
				loading.Hide();
			}
		};
	};

	/**
	 * Shows the full-screen loading view until the handler hides it. Used for the first load and
	 * for each reload tap.
	 */
	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				super.run();
				// The handler is passed in so HttpManage can post its own error code; on a null
				// reply nothing more is sent from here.
				String jsonStr = HttpManage.Get(GtasksDetailActivity.this,
						ServerURL.WaitTask.Detail(taskid, nodeid, messageid,
								userModel), handler);
				if (jsonStr != null) {
					try {
						// model is assigned before code 1 is posted, so the handler reads the
						// detail that goes with the comment rows it receives.
						model = new Gson().fromJson(jsonStr,
								WaitTaskDetailInfo.class);
					} catch (JsonSyntaxException e) {
						handler.sendEmptyMessage(-10008);
					}
					if (model != null) {
						handler.obtainMessage(1, model.getCommentlist()).sendToTarget();
					}
				}
			}
		}.start();
	}

	/**
	 * 设置评论数量
	 */
	private void ReSetCommentCount() {
		// Callers update model's comment count first, so this always shows the server's latest
		// total.
		commentView.setText(Html.fromHtml("<font color=#666666>评论："
				+ "</font>" + model.getCommentcount()));
	}

	/**
	 * Opened from the reload view after an error, it restarts the whole detail load.
	 */
	class ReloadingListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			loadData();
		}
	}

	/**
	 * 加载评论列表
	 */
	private void LoadComment() {
		// Builds the adapter over the shared list with reply and delete listeners that read the
		// row index from the tapped view's tag.
		findViewById(R.id.comment_content_layout).setVisibility(View.VISIBLE);
		mListView = (NoScrollListView) findViewById(R.id.commentListView);
		mAdapter = new CommentAdapter(list, this, "评论",
				new CommentReplyListener(), new CommentDelListener());
		mListView.setAdapter(mAdapter);
		findViewById(R.id.comment_loadmore).setOnClickListener(this);
		ReestCommentListView();
	}

	/**
	 * 评论超过5条时显示加载更多按钮
	 */
	private void ReestCommentListView() {
		// The two load-more fields get values only here, and case 12, case 13 and the load-more
		// tap all use them.
		if (model.getCommentcount() > 5) {
			commentLoadmoreLoading = (ProgressBar) findViewById(R.id.comment_loadmore_loading);
			commentLoadmoreButton = (Button) findViewById(R.id.comment_loadmore);
			commentLoadmoreButton.setVisibility(View.VISIBLE);
			commentLoadmoreButton.setOnClickListener(this);
		}
	}

	class CompleteDetailListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Picks the record to open: the executor list for multi-user tasks, the follow-up for
			// a completed customer task (state 3, type 1), or else the completion detail by
			// completeid.
			if (model.isMultiuserexecute()) {
				Intent i = new Intent(GtasksDetailActivity.this,
						GtasksExcuteUserList.class);
				i.putExtra("taskid", taskid);
				GtasksDetailActivity.this.startActivity(i);
			} else if (model.getStateid() == 3 && model.getTasktype() == 1) {
				Intent i = new Intent(GtasksDetailActivity.this,
						FollowDetailActivity.class);
				i.putExtra("followid", model.getCompleteid());
				GtasksDetailActivity.this.startActivity(i);
			} else {
				Intent i = new Intent(GtasksDetailActivity.this,
						GtasksCompleteDetail.class);
				i.putExtra("completeid", model.getCompleteid());
				GtasksDetailActivity.this.startActivity(i);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen started from here uses request code 1, so only the result code is checked.
		if (resultCode == 1) {
			// 任务完成后返回到上页面并刷新之前页面
			setResult(1, new Intent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_button_add:// 提交评论
			// Empty input is refused with a toast; otherwise the post carries commentParentID, so
			// a chosen reply target turns it into a reply.
			final String content = commentContentView.getText().toString();
			if (content.equals(""))
				MessageBox.ToastError("还没有输入评论内容！");
			else {
				loading.Show("正在保存...");
				new Thread() {
					public void run() {
						super.run();
						CommentManager manager = new CommentManager();
						// The same constant 501 with taskid is passed to Add, getCommentList and
						// Delete. The returned total updates model before code 10 replaces the
						// list with the returned items.
						CommentModelInfo reModel = manager.Add(501, taskid,
								commentParentID, content,
								GtasksDetailActivity.this, handler);
						if (reModel != null) {
							model.setCommentcount(reModel.getRecordcount());
							handler.obtainMessage(10, reModel.getItemlist()).sendToTarget();
						} else
							handler.sendEmptyMessage(11);
					}
				}.start();
			}
			break;
		case R.id.comment_loadmore:
			commentLoadmoreButton.setVisibility(View.GONE);
			commentLoadmoreLoading.setVisibility(View.VISIBLE);
			// Raised before the request: from page 1 a tap asks for page 2, and case 13 lowers it
			// back to 1 if that fails.
			CommentPageIndex++;
			new Thread() {
				public void run() {
					super.run();
					List<CommentInfo> li = new CommentManager().getCommentList(
							501, taskid, CommentPageIndex,
							GtasksDetailActivity.this, handler);
					if (li != null) {
						handler.obtainMessage(12, li).sendToTarget();
					} else
						handler.sendEmptyMessage(13);
				}
			}.start();
			break;
		case R.id.rl_attachment: {
			Intent intent = new Intent(GtasksDetailActivity.this,
					AttachmentActivity.class);
			// The attachment screen receives the raw comma-separated files string.
			intent.putExtra("content", model.getFiles());
			startActivity(intent);
			break;
		}
		case R.id.btn_tasks_completed:
			// A node id is needed to record completion; without one only a toast is shown.
			if (nodeid == 0) {
				MessageBox.ToastError("错误，请从任务列表界面点击！");
				return;
			}
			// Customer tasks complete by writing a follow-up; custype is 1 when a linkman is set,
			// else 2. Work-check tasks open the edit screen with state 3, and other types open
			// nothing.
			if (model.getTasktype() == 1) {// 客户类型执行
				Intent intentf = new Intent(this, NewFollowActivity.class);
				intentf.putExtra("cusid", model.getObjid());
				intentf.putExtra("custype",
						model.getObjid2() != 0 ? 1 : 2);
				intentf.putExtra("cusname",
						model.getObjname());
				intentf.putExtra("linkmanid", model.getObjid2());
				intentf.putExtra("linkmanname",
						model.getObjname2());
				intentf.putExtra("tasknodeid", nodeid);
				startActivityForResult(intentf, 1);
			} else if (model.getTasktype() == 2) {// 工作检查执行
				Intent intent = new Intent(this, CompleteTaskEdit.class);
				intent.putExtra("tasktype", model.getTasktype());
				intent.putExtra("taskid", taskid);
				intent.putExtra("stateid", 3);
				intent.putExtra("nodeid", nodeid);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_tasks_unfinished: {
			if (nodeid == 0) {
				MessageBox.ToastError("错误，请从任务列表界面点击！");
				return;
			}
			// Unfinished uses the same edit screen with state 2 for any task type.
			Intent intent = new Intent(this, CompleteTaskEdit.class);
			intent.putExtra("tasktype", model.getTasktype());
			intent.putExtra("taskid", taskid);
			intent.putExtra("stateid", 2);
			intent.putExtra("nodeid", nodeid);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.btn_tasks_cancel:
			// Only the creator of a task with no node deletes it, after confirming; everyone else
			// goes to the cancel screen.
			if (model.getUserid() == userModel.getUserid()
					&& model.getNodeid() == 0) {
				dialog = new MessageDialog(this, "提示",
						"删除任务后与此任务相关的所有信息都将被删除且不可恢复，确定要删除吗？", false, "",
						"取消", "删除", new MessageDialogListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								switch (v.getId()) {
								// Only the right-hand button deletes; any other button just closes
								// the dialog. The reply goes to case 3 as text.
								case R.id.btn_right:
									loading.Show("正在提交...");
									new Thread() {
										public void run() {
											final String url = ServerURL.WaitTask
													.deleteGtasks(model
															.getTaskid());
											String json = HttpManage.Get(
													GtasksDetailActivity.this,
													url, handler);
											if (json != null) {
												Message msg = new Message();
												msg.what = 3;
												msg.obj = json;
												handler.sendMessage(msg);
											}
										}
									}.start();
									break;
								default:
									break;
								}
							}
						});
				dialog.show();
				return;
			}
			// The cancel screen gets the reminder time, execution date, creator id and node id,
			// and a result of 1 closes this screen too.
			Intent cancelIntent = new Intent(this, GtasksCancel.class);
			cancelIntent.putExtra("tipstime", model.getTipstime());
			cancelIntent.putExtra("executedate", model.getExecutedate());
			cancelIntent.putExtra("userid", model.getUserid());
			cancelIntent.putExtra("nodeid", nodeid);
			startActivityForResult(cancelIntent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 回复评论按钮单击事件
	 */
	class CommentReplyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The view tag holds the row's index in list, so the comment is read from the list and
			// not from the view.
			int index = (Integer) v.getTag();
			CommentInfo m = list.get(index);
			// The next submit sends this id as the parent, making it a reply, and the success
			// toast reads it to choose the reply text; a successful post resets it to 0.
			commentParentID = m.getCommentid();
			commentContentView.setHint("回复 " + m.getCommentusername() + " 于 "
					+ TimeUtil.getTimeStr2(m.getCreatetime(), false) + " 的评论");
			commentContentView.requestFocus();
			commentCommitButton.setText("回复");
		}
	}

	/**
	 * 删除按钮单击事件
	 */
	class CommentDelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The index and comment id are fixed at tap time, and the index returns as arg1 in
			// code 14 to remove that row.
			final int index = (Integer) v.getTag();
			final int commentid = list.get(index).getCommentid();
			dialog = new MessageDialog(GtasksDetailActivity.this, "",
					"确定要删除吗?", false, "", "", "", new MessageDialogListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							switch (v.getId()) {
							case R.id.btn_right:
								loading.Show("正在删除...");
								new Thread() {
									public void run() {
										super.run();
										CommentManager manager = new CommentManager();
										String reValue = manager.Delete(
												commentid, 501, taskid,
												GtasksDetailActivity.this,
												handler);
										// Only a "success" reply lowers the count and removes the
										// row; a null or any other reply posts code 15.
										if (reValue == null)
											handler.sendEmptyMessage(15);
										else if (reValue.equals("success")) {
											model.setCommentcount(model
													.getCommentcount() - 1);
											handler.obtainMessage(14, index, 0).sendToTarget();
										} else
											handler.sendEmptyMessage(15);
									}
								}.start();
								break;
							default:
								break;
							}
						}
					});
			dialog.show();
		}
	}

}
