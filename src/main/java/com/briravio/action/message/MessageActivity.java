/*
 * Shows a paged, pull-to-refresh list of messages, titled personal or system by the "type" extra,
 * and acts on taps. loadData fetches a page on a worker thread, parses the JSON into the shared
 * modelInfo field and posts a code to the handler. The handler then builds, replaces or extends
 * itemlist on the UI thread. Tapping a row either opens a detail screen for known message types or
 * shows a popup to mark it read or delete it. The row's position is kept in currentIndex, which
 * the popup, setRead and the handler's read and delete cases all depend on.
 */
package com.briravio.action.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.follow.FollowDetailActivity;
import com.briravio.action.gtasks.GtasksDetailActivity;
import com.briravio.action.worklog.WorkLogDetailActivity;
import com.briravio.adapter.MessageListAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.MessageListItemInfo;
import com.briravio.entity.MessageListModelInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.MessageManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends BaseActivity {

	private final String mPageName = "MessageActivity";
	private CommonLoading loading;
	/**
	 * pageIndex starts at 1 and is the page number sent with each list request; type is fixed once
	 * from the intent.
	 */
	private int pageIndex = 1, type;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BottomPopupWindow winxinWindow;

	/**
	 * Holds the latest parsed response; it is overwritten from the worker thread and read by the
	 * handler on the UI thread.
	 */
	private MessageListModelInfo modelInfo = new MessageListModelInfo();
	private MessageListAdapter mAdapter;
	private List<MessageListItemInfo> itemlist = new ArrayList<MessageListItemInfo>();
	/**
	 * SimpleDateFormat is not thread-safe; here it is only used from the UI thread, through
	 * iniView and the handler.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end are paired in onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_messagelist_main);
		iniView();
	}

	@Override
	public void iniView() {
		loading = new CommonLoading(this, getString(R.string.loading));
		PublicViewManage.regBackButton(this);
		PublicViewManage.hideRightButton(this);

		// A type of 0 means personal messages, and any other value means system messages; the same
		// value selects the server list.
		type = this.getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.tv_title))
				.setText((type == 0) ? "个人消息" : "系统消息");

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());

		// Set a listener to be invoked when the list should be refreshed.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down resets to page 1 and loads with "LOAD", so the handler
						// builds a fresh adapter instead of appending.
						pageIndex = 1;
						loadData("LOAD");

						PublicViewManage
								.hidePullDownReloading();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Scrolling to the end asks for the next page; "LOAD_MORE" makes the
						// handler append the result to the current list.
						pageIndex = pageIndex + 1;
						loadData("LOAD_MORE");
					}
				});
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 200);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, which is the main
	 * thread for an activity, so UI changes here are safe to make.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("FollowList,handle值：" + msg.what);
			// Common HTTP error codes still end both refresh indicators, so the list is not left
			// stuck in a loading state.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, MessageActivity.this);

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				PublicViewManage
						.showPullDownReloading(MessageActivity.this);

			} else {
				// Codes 1 to 3 come from loadData; 10/11 and 20/21 are the success and failure
				// outcomes of mark-read and delete, and all four act on the row at currentIndex.
				switch (msg.what) {
				case 1:
					itemlist = modelInfo.getItemlist();
					mAdapter = new MessageListAdapter(itemlist,
							MessageActivity.this);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = modelInfo.getItemlist();
					break;
				case 3:
					ArrayList<MessageListItemInfo> tempItemInfo = modelInfo
							.getItemlist();
					for (MessageListItemInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				case 10:
					setRead();
					loading.Hide();
					MessageBox.ToastOK("操作成功！");
					break;
				case 11:
					MessageBox.ToastError("操作失败，请重试！");
					loading.Hide();
					break;
				case 20:
					// currentIndex is an int, so this calls List.remove(int) and removes by
					// position, not by object.
					itemlist.remove(currentIndex);
					mAdapter.notifyDataSetChanged();
					loading.Hide();
					break;
				case 21:
					MessageBox.ToastError("删除失败，请重试！");
					loading.Hide();
					break;

				}
			}

			// Runs after every message, including the error path, so changes from any case are
			// shown.
			if (mAdapter != null && modelInfo != null) {
				mAdapter.notifyDataSetChanged();
			}

			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// A page with zero items sets hasMoreData to false and stops further scroll loading; a
			// missing model or item list leaves it at true.
			mPullListView.setHasMoreData((modelInfo != null
					&& modelInfo.getItemlist() != null) ? modelInfo
					.getItemlist().size() > 0 : true);
			setLastUpdateTime();

		}
	};

	private void loadData(final String requestType) {
		new Thread() {
			public void run() {
				super.run();

				String url, jsonStr;
				// recordcount comes from the previous response, or from the initial empty model
				// before any load, and is sent with the page number.
				int recordcount = 0;
				if (modelInfo != null)
					recordcount = modelInfo.getRecordcount();
				url = ServerURL.MessageList(type, pageIndex, recordcount, null);
				jsonStr = HttpManage.Get(MessageActivity.this, url, handler);

				if (jsonStr != null) {
					try {
						modelInfo = new Gson().fromJson(jsonStr,
								MessageListModelInfo.class);
					} catch (JsonSyntaxException e) {
						// A parse failure is reported as -10008, which is at or below -10000, so
						// the handler takes the common error path.
						handler.sendEmptyMessage(-10008);
						return;
					}
					// A message is posted only when the parsed model has an item list; the String
					// switch compares requestType with equals.
					if (modelInfo != null && modelInfo.getItemlist() != null) {
						switch (requestType) {
						case "LOAD_MORE":
							handler.sendEmptyMessage(3);
							break;
						case "LOAD":
							handler.sendEmptyMessage(1);
							break;
						case "REFRESH":
							handler.sendEmptyMessage(2);
							break;
						}
					}
				}
			}
		}.start();
	}

	private int currentIndex;

	/**
	 * Marks only the local copy at currentIndex as read and redraws; no server call is made here.
	 */
	private void setRead() {
		MessageListItemInfo m = itemlist.get(currentIndex);
		m.setRead(1);
		itemlist.set(currentIndex, m);
		mAdapter.notifyDataSetChanged();
	}

	private MessageDialog dialog;

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is kept in a field because the popup listener and the handler's read
			// and delete cases use it later.
			currentIndex = position;
			if (currentIndex >= 0 && itemlist != null && itemlist.size() >= 0) {
				final MessageListItemInfo m = itemlist.get(currentIndex);
				// Types 5, 400, 500, 501 and 600 open detail screens after marking an unread row
				// read locally. Type 5 passes getIndexid as the task id, while 400, 500 and 501
				// pass getIndexid2.
				switch (m.getMessagetype()) {
				case 5:
					if (m.getRead() == 0) {
						setRead();
					}
					Intent i = new Intent(MessageActivity.this,
							GtasksDetailActivity.class);
					i.putExtra("taskid", m.getIndexid());
					i.putExtra("messageid", m.getMessageid());
					startActivity(i);
					break;
				case 400:
					if (m.getRead() == 0) {
						setRead();
					}
					Intent i400 = new Intent(MessageActivity.this,
							FollowDetailActivity.class);
					i400.putExtra("followid", m.getIndexid2());
					i400.putExtra("messageid", m.getMessageid());
					startActivity(i400);
					break;
				case 500:
					if (m.getRead() == 0) {
						setRead();
					}
					Intent i500 = new Intent(MessageActivity.this,
							WorkLogDetailActivity.class);
					i500.putExtra("logid", m.getIndexid2());
					i500.putExtra("messageid", m.getMessageid());
					startActivity(i500);
					break;
				case 501:
					if (m.getRead() == 0) {
						setRead();
					}
					Intent i501 = new Intent(MessageActivity.this,
							GtasksDetailActivity.class);
					i501.putExtra("taskid", m.getIndexid2());
					i501.putExtra("messageid", m.getMessageid());
					startActivity(i501);
					break;
				case 600:
					if (m.getRead() == 0) {
						setRead();
					}
					Intent i600 = new Intent(MessageActivity.this,
							MessageDetailActivity.class);
					i600.putExtra("messageid", m.getMessageid());
					i600.putExtra("fromuserid", m.getFromuserid());
					startActivity(i600);
					break;
				// Any other type opens a bottom popup. buttonText lines up with buttonID by
				// position: the title, then btn_1 to mark read (empty text when already read),
				// then btn_2 to delete, and the rest empty.
				default:
					int[] buttonID = { R.id.tv_popup_title, R.id.btn_1,
							R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
							R.id.btn_6 };

					String setreadText = "设为已读";
					if (itemlist.get(currentIndex).getRead() == 1)
						setreadText = "";

					String buttonText[] = { "消息设置", setreadText, "删除", "", "",
							"", "" };
					winxinWindow = new BottomPopupWindow(MessageActivity.this,
							buttonID, buttonText, mobilephoneOnClick);
					winxinWindow.showAtLocation((View) findViewById(R.id.lv_content),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				}
			}

		}
	}

	private View.OnClickListener mobilephoneOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is closed first, and the row is fetched again by currentIndex, which was
			// set by the tap that opened the popup.
			winxinWindow.dismiss();
			final MessageListItemInfo m = itemlist.get(currentIndex);
			switch (v.getId()) {
			case R.id.btn_1:
				loading.Show();
				new MessageManage().SetRead(MessageActivity.this, handler,
						m.getMessageid());
				break;
			// Delete asks for confirmation first; the dialog closes on any button, but only
			// btn_right sends the delete request.
			case R.id.btn_2:
				dialog = new MessageDialog(MessageActivity.this, "",
						"确定要删除吗?", false, "", "", "",
						new MessageDialogListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								switch (v.getId()) {
								case R.id.btn_right:
									loading.Show("正在删除...");
									new MessageManage()
											.Delete(MessageActivity.this,
													handler, m.getMessageid());
									break;
								}
							}
						});
				dialog.show();
				break;
			}

		}
	};

	/**
	 * 更新最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label; any other value is formatted as month-day hour:minute in
	 * the default locale and time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

}
