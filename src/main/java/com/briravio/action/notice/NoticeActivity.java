/*
 * Shows a paged, pull-to-refresh list of notices fetched from the server, and opens a detail
 * screen when an item is tapped. Each load runs HttpManage.Get on a new background thread, parses
 * the JSON with Gson and posts a numbered message to the handler. Only the handler changes
 * itemlist, modelInfo and the adapter, and it does so on the main thread. The refresh callbacks
 * and the handler share pageIndex: a pull down resets it to 1, a load-more raises it, and an error
 * undoes the raise. A child screen that returns result code 1 starts a fresh load from page 1.
 */
package com.briravio.action.notice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.ServerURL;
import com.briravio.entity.NoticeListItemInfo;
import com.briravio.entity.NoticeListModelInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.TipsManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.notice_activity)
public class NoticeActivity extends BaseActivity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "NoticeActivity";
	@ViewInject(R.id.btn_back)
	private Button mBtnBack;
	@ViewInject(R.id.btn_add)
	private Button mBtnAdd;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.lv_content)
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private NoticeAdapter mAdapter;
	// 公告列表
	private NoticeListModelInfo modelInfo = new NoticeListModelInfo();
	private List<NoticeListItemInfo> itemlist = new ArrayList<NoticeListItemInfo>();
	/**
	 * 1-based page number used by the next request; the handler's error branch can move it back.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		mTvTitle.setText("公告");
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull down starts again from the first page, so the handler's case 1
						// replaces the whole list and rebuilds the adapter.
						pageIndex = 1;
						loadData("LOAD");
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before the request so loadData asks for the next page; if that
						// request fails, the handler lowers it again, for example from 2 back to
						// 1.
						pageIndex++;
						loadData("LOAD_MORE");
					}
				});
		mPullListView.doPullRefreshing(true, 200);

	}

	// 加载数据
	private void loadData(final String requestType) {
		// Runs the request off the main thread. The thread never touches views and reports only
		// through handler messages 0 to 3 or -10008; a null result from Get posts nothing here.
		new Thread() {
			public void run() {
				super.run();
				// Falls back to 0 when there is no previous response, and is sent with the page
				// number.
				int recordcount = 0;
				if (modelInfo != null) {
					recordcount = modelInfo.getRecordcount();
				}

				String url = ServerURL.Notice.getList(pageIndex, recordcount,
						null);
				String jsonStr = HttpManage.Get(NoticeActivity.this, url,
						handler);
				if (jsonStr != null) {
					NoticeListModelInfo info;
					try {
						info = new Gson().fromJson(jsonStr,
								NoticeListModelInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 is at or below -10000, so the handler takes its error branch and
						// rolls pageIndex back.
						handler.sendEmptyMessage(-10008);
						return;
					}

					// A response without an item list posts message 0, which only stops the
					// indicators, so case 3 can iterate the list without a null check.
					if (info != null && info.itemlist != null) {
						// Chooses the message code from the request type: LOAD_MORE appends (3),
						// LOAD replaces the list and rebuilds the adapter (1), and REFRESH only
						// swaps the list reference (2).
						switch (requestType) {
						case "LOAD_MORE":
							handler.obtainMessage(3, info).sendToTarget();
							break;
						case "LOAD":
							handler.obtainMessage(1, info).sendToTarget();
							break;
						case "REFRESH":
							handler.obtainMessage(2, info).sendToTarget();
							break;
						}
					} else {
						handler.obtainMessage(0, info).sendToTarget();
					}
				}
			};
		}.start();
	}

	/**
	 * Row last tapped; the click listener sets it before setRead reads it.
	 */
	private int currentIndex;

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes itemlist directly, the same list object the adapter was built from
			// in case 1.
			NoticeListItemInfo info = itemlist.get(position);

			currentIndex = position;
			// Marking the row read and updating the tips count happen only the first time an
			// unread notice is opened.
			if (!info.isRead()) {
				setRead();
			}
			startActivityForResult(
					new Intent(NoticeActivity.this, NoticeDetailActivity.class)
							.putExtra("nid", info.getNid()), 1);
		}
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

	private void setRead() {
		NoticeListItemInfo m = itemlist.get(currentIndex);
		m.setRead(true);
		itemlist.set(currentIndex, m);
		mAdapter.notifyDataSetChanged();
		TipsManage.UpdateCount(this, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from either child screen, such as after a successful delete in the detail
		// screen, reloads from page 1 so the list and the title count match the server.
		if (resultCode == 1) {
			pageIndex = 1;
			mPullListView.doPullRefreshing(true, 200);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes of -10000 and below are errors. The branch stops both indicators, shows the
			// reload view and undoes the page increase so a retry asks for the same page;
			// pageIndex never drops below 1.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, NoticeActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(NoticeActivity.this);
				if (pageIndex > 1) {
					pageIndex--;
				}
			} else {
				// Message 0 can carry null, and instanceof is false for null, so modelInfo then
				// keeps its previous value.
				if (msg.obj instanceof NoticeListModelInfo) {
					modelInfo = (NoticeListModelInfo) msg.obj;
				}
				switch (msg.what) {
				case 1:
					// The title shows the server's record count, for example a count of 12 gives
					// 公告(12).
					mTvTitle.setText("公告(" + modelInfo.getRecordcount() + ")");
					itemlist = modelInfo.getItemlist();
					mAdapter = new NoticeAdapter(itemlist, NoticeActivity.this);
					mListView.setAdapter(mAdapter);
					// The add button stays hidden unless the server sets show_add to 1, and
					// nothing here hides it again.
					if (modelInfo.getShow_add() == 1) {
						mBtnAdd.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					itemlist = modelInfo.getItemlist();
					break;
				case 3:
					List<NoticeListItemInfo> tempList = modelInfo.getItemlist();
					for (NoticeListItemInfo i : tempList) {
						// Appends to the same list object the adapter holds, so
						// notifyDataSetChanged below shows the new rows.
						itemlist.add(i);
					}
					break;
				}
				// mAdapter is null until the first case 1 message arrives.
				if (mAdapter != null && modelInfo != null) {

					mAdapter.notifyDataSetChanged();
				}

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// An empty page ends scroll loading because 0 items sets hasMoreData to false; a
				// missing item list leaves it true.
				if (itemlist == null || modelInfo.getItemlist() == null) {
					mPullListView.setHasMoreData(true);
				} else {
					mPullListView
							.setHasMoreData(modelInfo.getItemlist().size() > 0);
				}
			}
		}
	};

	@OnClick({ R.id.btn_back, R.id.btn_add })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			startActivityForResult(new Intent(this, NewNoticeActivity.class), 1);
			break;
		}
	}

}
