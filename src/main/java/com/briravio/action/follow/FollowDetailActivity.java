/*
 * Shows one follow-up record from the server and lets the user annotate it: post comments or
 * replies, delete comments, page through them, open its pictures, map location, customer and
 * attachments, or delete the record. The detail load, comment add, comment delete and paging each
 * run on a new Thread and report back by sending a numeric code to the single handler, which
 * changes the comment list and views on the UI thread. onCreate wires the views and calls
 * loadData; message 1 then drives setPage, and LoadComment builds the adapter over the shared list
 * when comments exist. The fields model, list, commentParentID and CommentPageIndex are shared by
 * click listeners, worker threads and the handler.
 */
package com.briravio.action.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.WebActivity;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.customers.AttachmentActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.adapter.CommentAdapter;
import com.briravio.adapter.LvGvAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.popujar.PopuItem;
import com.briravio.common.popujar.PopuJar;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.CommentInfo;
import com.briravio.entity.CommentModelInfo;
import com.briravio.entity.FollowInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.CommentManager;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.FollowManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进内容详情
 * 
 */
public class FollowDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 公共加载对象
	 */
	private CommonLoading loading = new CommonLoading(this);
	/**
	 * 跟进编号
	 */
	private int followid;
	/**
	 * 消息编号
	 */
	private int messageid;
	/**
	 * 对象模型
	 */
	private FollowInfo model;
	/**
	 * 用户登录信息对象
	 */
	private UserLoginInfo userlogininfo;
	/**
	 * 评论数量视图
	 */
	private TextView commentView;
	/**
	 * 评论列表
	 */
	private List<CommentInfo> list = new ArrayList<CommentInfo>();
	/**
	 * 评论适配器
	 */
	private CommentAdapter mAdapter;
	/**
	 * 评论列表
	 */
	private NoScrollListView mListView;
	/**
	 * 正在加载更多评论的进度条
	 */
	private ProgressBar commentLoadmoreLoading;
	/**
	 * 加载更多评论按钮
	 */
	private Button commentLoadmoreButton;
	/**
	 * 评论编按钮
	 */
	private Button commentCommitButton;
	/**
	 * 评论编辑内容
	 */
	private EditText commentContentView;
	/**
	 * 上级评论编号
	 */
	private int commentParentID = 0;
	/**
	 * 评论页数
	 */
	private int CommentPageIndex = 1;
	/**
	 * Holds the confirm dialog so its own listener can dismiss it; both comment delete and record
	 * delete reassign it.
	 */
	private MessageDialog dialog;
	private Button mBtnMore;
	private GridView mGvImg;
	private Button mBtnLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView; Android rejects the
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_detail_activity);
		// Read before loadData because the detail URL and setPage's team check both use it.
		userlogininfo = UserManage.getUserLoginInfo();
		mBtnMore = (Button) findViewById(R.id.btn_more);
		// Missing extras default to 0; both ids go into the detail URL, and followid also keys
		// every comment request.
		followid = getIntent().getIntExtra("followid", 0);
		messageid = getIntent().getIntExtra("messageid", 0);
		ActivityManagers.RegBackButton(this);
		Button toCusDetailButton = (Button) findViewById(R.id.followdetail_linkman_button);
		mBtnMore.setOnClickListener(this);
		toCusDetailButton.setOnClickListener(this);
		commentCommitButton = (Button) findViewById(R.id.comment_button_add);
		// The same button posts a new comment or a reply, depending on commentParentID when it is
		// tapped.
		commentCommitButton.setOnClickListener(new AddCommentListener());
		commentContentView = (EditText) findViewById(R.id.comment_content);
		commentContentView.setHint("编写批注...");
		commentView = (TextView) findViewById(R.id.followdetail_comment);
		mGvImg = (GridView) findViewById(R.id.gv_img);

		mBtnLocation = (Button) findViewById(R.id.btn_location);
		mBtnLocation.setOnClickListener(this);
		// Runs last so every view field is set before message 1 reaches setPage.
		loadData();
	}

	private void loadData() {

		// The loading view stays up until the handler gets a message: hideLoading runs for any
		// non-error code.
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {
				super.run();
				String jsonStr = HttpManage.Get(FollowDetailActivity.this,
						ServerURL.Customers.Follow.Detail(followid, messageid,
								userlogininfo), handler);
				// A null response sends nothing from this thread.
				if (jsonStr != null) {
					try {
						model = new Gson().fromJson(jsonStr, FollowInfo.class);
					} catch (JsonSyntaxException e) {
						// -10008 falls in the handler's error branch, which shows the error text
						// and the reload view.
						handler.sendEmptyMessage(-10008);
						return;
					}

					if (model != null) {
						// The comments go to the UI thread with message 1, where the adapter reads
						// the list.
						handler.obtainMessage(1, model.getCommentlist()).sendToTarget();
					} else {
						// setPage is not called, so the content layout stays hidden and only the
						// loading views go away.
						handler.sendEmptyMessage(2);
					}

				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread from message 1 and needs model to be non-null.
	 */
	private void setPage() {
		findViewById(R.id.followdetail_center_content).setVisibility(
				View.VISIBLE);
		// A team id of -1 hides the comment count and the input area, so no comment can be posted
		// from this screen.
		if (userlogininfo.getTeamid() == -1) {
			commentView.setVisibility(View.GONE);
			findViewById(R.id.comment_layout).setVisibility(View.GONE);
		}

		// imagelist is one comma-separated string; for example "a/small/1.jpg,a/small/2.jpg" gives
		// two grid cells, and null or "" hides the grid.
		if (model.getImagelist() == null
				|| model.getImagelist().length() == 0) {
			mGvImg.setVisibility(View.GONE);
		} else {
			mGvImg.setAdapter(new LvGvAdapter(this, model.getImagelist()
					.split(",")));
			mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(FollowDetailActivity.this,
							PhotoPreviewActivity.class);
					// The string is split again on each tap; removing every "small/" turns a
					// thumbnail path into the full one, so "a/small/1.jpg" becomes "a/1.jpg", and
					// selectId opens the preview on the tapped cell.
					String[] imgPathArray = model.getImagelist().split(",");
					ArrayList<String> photoPathList = new ArrayList<String>();
					for (String s : imgPathArray) {
						s = s.replace("small/", "");
						photoPathList.add(s);
					}
					intent.putExtra("PhotoPathList", photoPathList);
					intent.putExtra("selectId", position);
					startActivity(intent);
				}
			});
		}

		// Hiding the button when there is no address means the location case in onClick only fires
		// when an address is shown.
		if (model.getLocation_address() == null
				|| model.getLocation_address().length() <= 0) {
			mBtnLocation.setVisibility(View.GONE);
		} else {
			mBtnLocation.setText("  " + model.getLocation_address());
		}

		((TextView) findViewById(R.id.followdetail_followtime))
				.setText(Html.fromHtml(FollowManage.getShowTitle(model
						.getFollowtime(), model.getUserid(), model
						.getUsername(), model.getRealname(), userlogininfo)));
		((TextView) findViewById(R.id.followdetail_content)).setText(Utils
				.FormatContent(model.getFollowresults()));
		((TextView) findViewById(R.id.followdetail_linkman))
				.setText(Html.fromHtml("<font color=#666666>对方联系人：</font>"
						+ CustomersManager.getWriteCusName(model.getCusid(),
								model.getCusname(), model.getLinkmanid(), model
										.getLinkmanname())));
		((TextView) findViewById(R.id.followdetail_linkmode))
				.setText(Html.fromHtml("<font color=#666666>联系方式：</font>"
						+ model.getLinkmodetext()));
		((TextView) findViewById(R.id.followdetail_stage))
				.setText(Html.fromHtml("<font color=#666666>跟进阶段：</font>"
						+ model.getFollowstagetext()));

		((TextView) findViewById(R.id.followdetail_createtime))
				.setText(Html.fromHtml("<font color=#666666>录入时间：</font>"
						+ TimeUtil.getTimeStr(model.getCreatetime(), true)));

		// The attachment row is clickable even when there are no files; AttachmentActivity then
		// gets a null or empty string.
		findViewById(R.id.rl_attachment).setOnClickListener(this);
		// Counts comma-separated names, so "a.doc,b.pdf" gives 2; "" would split into one entry,
		// but the label below shows the count only for a non-empty string.
		int count = model.getFiles() != null ? model.getFiles().split(",").length : 0;
		((TextView) findViewById(R.id.tv_attachment))
				.setText(Html
						.fromHtml("<font color=#666666>相关文档：</font>"
								+ (model.getFiles() != null
										&& model.getFiles().length() > 0 ? "共有附件<font color=red>("
										+ count + ")</font>个"
										: "")));

		// Adds nothing to the list; it only redraws the count text from the model.
		ReSetCommentCount();

		// With no comments mAdapter stays null, and case 10 builds it when the first comment is
		// posted.
		if (model.getCommentcount() > 0) {
			LoadComment();
		}
	}

	/**
	 * 设置评论数量
	 */
	private void ReSetCommentCount() {
		// Shows whatever count the model holds; the add and delete threads change it before
		// posting to the handler.
		commentView.setText(Html.fromHtml("<font color=#666666>批注：</font>"
				+ model.getCommentcount()));
	}

	/**
	 * The adapter wraps the shared list itself, so later list changes appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private void LoadComment() {
		findViewById(R.id.comment_content_layout).setVisibility(View.VISIBLE);
		mListView = (NoScrollListView) findViewById(R.id.commentListView);
		mAdapter = new CommentAdapter(list, this, "批注",
				new CommentReplyListener(), new CommentDelListener());
		mListView.setAdapter(mAdapter);
		findViewById(R.id.comment_loadmore).setOnClickListener(
				new LoadMoreCommentListener());
		ReestCommentListView();
	}

	/**
	 * 重新设置批注列表
	 */
	private void ReestCommentListView() {
		// The load-more button appears only when the total exceeds 5; it is hidden in case 12 once
		// the list holds all comments.
		if (model.getCommentcount() > 5) {
			// The progress bar and button fields are assigned only here, so
			// LoadMoreCommentListener and cases 12 and 13 depend on this branch having run.
			commentLoadmoreLoading = (ProgressBar) findViewById(R.id.comment_loadmore_loading);
			commentLoadmoreButton = (Button) findViewById(R.id.comment_loadmore);
			commentLoadmoreButton.setVisibility(View.VISIBLE);
			commentLoadmoreButton.setOnClickListener(new LoadMoreCommentListener());
		}
	}

	@Override
	public void onClick(View v) {
		// iv_reloading belongs to the reload view that the handler's error branch shows with this
		// activity as listener.
		switch (v.getId()) {
		case R.id.iv_reloading:
			loadData();
			break;

		case R.id.btn_more:
			// The action ids 1 to 3 given here are the ones MoreOnPopuItem switches on.
			PopuJar mPopu = new PopuJar(FollowDetailActivity.this);
			mPopu.addPopuItem(new PopuItem(1, "  刷       新",
					R.drawable.ic_pop_refresh, false));
			mPopu.addPopuItem(new PopuItem(2, "  新建跟进",
					R.drawable.ic_pop_add, false));
			mPopu.addPopuItem(new PopuItem(3, "  删       除",
					R.drawable.ic_pop_del, true));
			mPopu.show(v);
			mPopu.setOnPopuItemClickListener(new MoreOnPopuItem());
			break;

		case R.id.btn_location:
			// WebActivity receives a title and a URL that carry the stored longitude, latitude and
			// address.
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("title", "位置");
			// 高德地图导航页：dest=经度,纬度&destName=名称
			i.putExtra("url", "http://m.amap.com/navi/?dest="
					+ model.getLocation_longitude() + ","
					+ model.getLocation_latitude() + "&destName="
					+ model.getLocation_address()
					+ "&hideRouteIcon=1&key=YOUR_AMAP_KEY");
			startActivity(i);
			break;

		case R.id.followdetail_linkman_button:
			Intent i2 = new Intent(this, CusDetailTabActivity.class);
			i2.putExtra("cusid", model.getCusid());
			// custype is 1 when the record has a linkman id and 2 otherwise, the same rule the
			// new-follow menu item uses.
			i2.putExtra("custype", model.getLinkmanid() != 0 ? 1 : 2);
			i2.putExtra("cusname", model.getCusname());
			i2.putExtra("cusdetail", "autoLoading");
			startActivity(i2);
			break;
		case R.id.rl_attachment:
			Intent intent = new Intent(this, AttachmentActivity.class);
			// The raw comma-separated file string is passed unchanged.
			intent.putExtra("content", model.getFiles());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes: <= -10000 is a network error, 1 means the detail loaded, 10/11 are comment
	 * add, 12/13 are load more, 14/15 are comment delete, and 19/20/21 are follow-up delete. Code
	 * 2 has no case and only hides the loading views. 1, 10 and 12 carry comment rows and 14 the
	 * removed row's index in arg1: the list changes here, on the UI thread, where the adapter
	 * reads it.
	 */
	private Handler handler = new Handler() {
		// msg.obj is an Object and is cast to List<CommentInfo> for codes 1, 10 and 12.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only the dialog is hidden here; showReloading puts up the view whose reload tap
			// calls loadData again.
			if (msg.what <= -10000) {
				// The dialog of an action that failed closes too.
				loading.Hide();
				HttpManage.WriteCommonErrorInfo(msg.what,
						FollowDetailActivity.this);
				PublicViewManage.showReloading(FollowDetailActivity.this,
						FollowDetailActivity.this);
			} else {
				// Any code without a case still reaches the hiding of both loading indicators
				// below.
				switch (msg.what) {
				case 10:
					// A successful add returns the first page of comments, so the list is replaced
					// rather than appended, and load-more starts again after it.
					list.clear();
					list.addAll((List<CommentInfo>) msg.obj);
					CommentPageIndex = 1;
					// The list view and adapter are built with the first comment this screen shows.
					if (mAdapter == null) {
						LoadComment();
					} else {
						mAdapter.notifyDataSetChanged();
					}

					ReSetCommentCount();
					commentContentView.setText("");
					ReestCommentListView();
					// commentParentID is read before it is reset below, so a reply toasts the
					// reply text.
					MessageBox
							.ToastOK(commentParentID == 0 ? "发布成功！" : "回复成功！");
					// Resetting the parent id, hint and button text sends the next submission as a
					// top-level comment.
					commentParentID = 0;
					commentContentView.setHint("编写批注...");
					commentCommitButton.setText("发布");
					break;

				case 11:
					MessageBox.ToastError("保存失败，请重试！");
					break;

				case 12: // 加载更多评论
					// The new page is appended; with 12 comments in total and 5 loaded, a page of
					// 5 makes 10 and keeps the button, and a later page of 2 makes 12 and hides
					// it.
					list.addAll((List<CommentInfo>) msg.obj);
					commentLoadmoreLoading.setVisibility(View.GONE);
					int loadedCount = list.size();
					if (loadedCount < model.getCommentcount()) {
						commentLoadmoreButton.setVisibility(View.VISIBLE);
					} else {
						commentLoadmoreButton.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case 13: // 加载更多评论失败
					// The page is asked for again on the next tap.
					CommentPageIndex--;
					commentLoadmoreLoading.setVisibility(View.GONE);
					commentLoadmoreButton.setVisibility(View.VISIBLE);
					MessageBox.ToastError("载入失败，请重试！");
					break;

				case 14: // 删除批注成功
					// arg1 is the tapped row's index; the worker has already lowered the count, so
					// ReSetCommentCount shows the new total.
					list.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
					ReestCommentListView();
					ReSetCommentCount();
					MessageBox.ToastOK("删除成功！");
					break;
				case 15: // 删除批注失败
					MessageBox.ToastError("操作失败，请重试！");
					break;

				case 19:
					MessageBox.ToastError("包含有批注，不能删除！");
					break;

				case 20:
					MessageBox.ToastOK("删除成功！");
					// The caller's index, 0 if absent, goes back with result code 2 before the
					// activity finishes.
					int currentindex = getIntent().getIntExtra("currentindex", 0);
					System.out.println("详情页索引："+currentindex);
					Intent i = new Intent();
					i.putExtra("currentindex", currentindex);
					setResult(2, i);
					finish();
					break;

				case 21:
					MessageBox.ToastError("删除失败，请重试！");
					break;

				case 1: // 加载数据成功
					// A reload replaces the list and restarts paging from page 1.
					list.clear();
					list.addAll((List<CommentInfo>) msg.obj);
					CommentPageIndex = 1;
					// setPage runs after the list is filled, so an adapter made by LoadComment
					// shows these rows at once.
					setPage();
					break;
				}
				// Both indicators hide after every non-error code, including failures and code 2.
				PublicViewManage.hideLoading();
				loading.Hide();
			}
		};
	};

	/**
	 * 删除回调
	 * 
	 */
	class CommentDelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is read as the row's index into list.
			final int index = (Integer) v.getTag();
			// The id is taken before the dialog opens, so the worker uses the comment that was
			// tapped.
			final int commentid = list.get(index).getCommentid();
			dialog = new MessageDialog(FollowDetailActivity.this, "",
					"确定要删除吗?", false, "", "", "", new MessageDialogListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes for either button; only btn_right starts the
							// delete.
							dialog.dismiss();
							switch (v.getId()) {
							case R.id.btn_right:
								loading.Show("正在删除...");
								new Thread() {
									@Override
									public void run() {
										super.run();
										// Delete returns "success" on success; null or any other
										// string sends 15 and leaves the list and count unchanged.
										String reValue = new CommentManager()
												.Delete(commentid, 400,
														followid,
														FollowDetailActivity.this,
														handler);

										if (reValue == null) {
											handler.sendEmptyMessage(15);
										} else {
											if (reValue.equals("success")) {
												// The count is changed on the worker thread, and
												// the row is removed with message 14 on the UI
												// thread, where the adapter reads the list.
												model.setCommentcount(model
														.getCommentcount() - 1);
												handler.obtainMessage(14, index, 0).sendToTarget();
											} else {
												handler.sendEmptyMessage(15);
											}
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
		}
	}

	/**
	 * 添加评论回调方法
	 * 
	 */
	class AddCommentListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Only the exact empty string is rejected; text made of spaces is still sent.
			final String content = commentContentView.getText().toString();
			if (content.equals("")) {
				MessageBox.ToastError("还没有输入内容！");
			} else {
				loading.Show("正在保存...");
				new Thread() {
					@Override
					public void run() {
						super.run();
						// commentParentID is read on the worker thread at send time: 0 posts a
						// top-level comment, any other id a reply.
						CommentModelInfo reModel = new CommentManager().Add(
								400, followid, commentParentID, content,
								FollowDetailActivity.this, handler);
						if (reModel != null) {
							// The count is set from the server's record count, not incremented
							// locally.
							model.setCommentcount(reModel.getRecordcount());
							// The returned comments replace the list with message 10.
							handler.obtainMessage(10, reModel.getItemlist()).sendToTarget();
						} else {
							handler.sendEmptyMessage(11);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * 回复别人回调方法
	 * 
	 * tag 为控件所在ListView索引
	 * 
	 */
	class CommentReplyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			CommentInfo m = list.get(index);
			// Later submissions reply to this comment until a post succeeds, which resets
			// commentParentID to 0.
			commentParentID = m.getCommentid();
			// The hint names the author and time of the comment being replied to.
			commentContentView.setHint("回复 " + m.getCommentusername() + " 于 "
					+ TimeUtil.getTimeStr2(m.getCreatetime(), false) + " 的批注");
			commentContentView.requestFocus();
			commentCommitButton.setText("回复");
		}
	}

	/**
	 * 加载更多评论回调方法
	 * 
	 */
	class LoadMoreCommentListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The button is hidden before the request, so one tap asks for one page.
			commentLoadmoreButton.setVisibility(View.GONE);
			commentLoadmoreLoading.setVisibility(View.VISIBLE);
			// The page number goes up before the thread starts; case 13 lowers it again on
			// failure.
			CommentPageIndex++;
			new Thread() {
				@Override
				public void run() {
					super.run();
					List<CommentInfo> li = new CommentManager()
							.getCommentList(400, followid, CommentPageIndex,
									FollowDetailActivity.this, handler);
					if (li != null) {
						handler.obtainMessage(12, li).sendToTarget();
					} else {
						handler.sendEmptyMessage(13);
					}
				}
			}.start();
		}
	}

	/**
	 * 菜单显示回调函数
	 */
	class MoreOnPopuItem implements PopuJar.OnPopuItemClickListener {
		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			// The item is looked up by position, and its action id chooses the branch.
			PopuItem item = source.getPopuItem(pos);
			switch (item.getActionId()) {
			case 1:
				// A refresh reruns the full detail load, which replaces the comment list.
				loadData();
				break;

			case 2:
				// 新建跟进
				Intent i = new Intent(FollowDetailActivity.this,
						NewFollowActivity.class);
				i.putExtra("cusid", model.getCusid());
				i.putExtra("cusname", model.getCusname());
				// custype 2 means the record has no linkman id, matching the customer-detail link.
				i.putExtra("custype", model.getLinkmanid() == 0 ? 2 : 1);
				i.putExtra("linkmanid", model.getLinkmanid());
				i.putExtra("linkmanname", model.getLinkmanname());
				startActivity(i);
				break;

			case 3:
				dialog = new MessageDialog(FollowDetailActivity.this, "",
						"确定要删除吗?", false, "", "", "", new MessageDialogListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						switch (v.getId()) {
						case R.id.btn_right:
							loading.Show("正在删除，请稍候...");
							// No Thread is started here; the outcome reaches the handler as code
							// 19, 20 or 21.
							new FollowManage().Delete(FollowDetailActivity.this,
									handler, followid);
							break;

						default:
							break;
						}
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	}
}
