/*
 * Shows a paged list of tasks the user created, loaded from the server and refreshed by pulling
 * down or by scrolling to the end. Each load runs on a background thread that fetches JSON for the
 * current pageIndex, parses it into the shared modelInfo field and posts a message code. The
 * main-thread handler then either rebuilds the adapter for a first page or appends to itemlist for
 * a later page, ends both refresh indicators and decides whether more pages remain. Tapping a row
 * opens that task's details, and the add button opens the task creation screen.
 */
package com.briravio.action.gtasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.adapter.MyCreateTaskAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.MyCreateTaskItemInfo;
import com.briravio.entity.MyCreateTaskModelInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCreateGtasksActivity extends Activity
{
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private MyCreateTaskAdapter mAdapter;
	/**
	 * Written by the loader thread and read by the handler, so it holds only the most recently
	 * parsed page, not the whole list.
	 */
	private MyCreateTaskModelInfo modelInfo;
	/**
	 * Backing list of the adapter: a first page replaces it and later pages are appended in place,
	 * so notifyDataSetChanged shows the growth.
	 */
	private List<MyCreateTaskItemInfo> itemlist;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private int currentIndex;//当前listview点击的索引
	private int pageIndex = 1;// 当前页码
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mycreate_gtasks_activity);
		ActivityManagers.RegBackButton(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(16);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ItemClickListener());
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before loading so the server is asked for page 1 again and the handler
				// replaces the list rather than appending to it.
				pageIndex = 1;
				loadData("LOAD");
				PublicViewManage.hidePullDownReloading();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so after page 1 the first scroll to the end asks
				// for page 2.
				++pageIndex;
				loadData("LOAD_MORE");
			}
		});
		setLastUpdateTime();
		// Nothing else in onCreate calls loadData, so this refresh is what requests the first
		// page.
		mPullListView.doPullRefreshing(true, 200);
		Button addTipsButton = (Button) findViewById(R.id.waittasklist_add);
		addTipsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(MyCreateGtasksActivity.this, NewGtasksActivity.class);
				// NewGtasksActivity passes its launching intent to both of its form fragments, so
				// this extra reaches them.
				intent.putExtra("tipstype", 1);
				startActivity(intent);
			}
		});
	}
	
	/** 加载数据 */
	private void loadData(final String requestType) {

		new Thread() {
			public void run() {
				super.run();
				String url = ServerURL.WaitTask.MyCreateList(pageIndex, null);

				// When the response is null, this method posts no message itself.
				String jsonStr = HttpManage.Get(MyCreateGtasksActivity.this, url, handler);
				if (jsonStr != null) {
					try {
						modelInfo = new Gson().fromJson(jsonStr, MyCreateTaskModelInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					// Message 1 (first page) or 3 (next page) is posted only when both the model and
					// its list are non-null; otherwise the error code ends both refresh indicators.
					if (modelInfo != null && modelInfo.getItemlist() != null) {
						handler.sendEmptyMessage("LOAD_MORE".equals(requestType) ? 3 : 1);
					} else {
						handler.sendEmptyMessage(-10008);
					}
				}

			}
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Codes at or below -10000 are errors, such as -10008 for a parse failure; both
			// indicators end because either kind of load may be running.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, MyCreateGtasksActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(MyCreateGtasksActivity.this);
			} else {
				switch (msg.what) {
				case 1:
					// First page: a fresh adapter is built over the new list, and the title shows
					// the server's total record count.
					itemlist = modelInfo.getItemlist();
					mAdapter = new MyCreateTaskAdapter(itemlist, MyCreateGtasksActivity.this);
					mListView.setAdapter(mAdapter);
					Button titleView = (Button) findViewById(R.id.btn_title);
					titleView.setText("我创建的任务(" + modelInfo.getRecordcount() + ")");
					break;
				case 2: {
						itemlist = modelInfo.getItemlist();
					break;
					
				}
				case 3:
					// Later page: appending needs itemlist to have been set by an earlier
					// first-page load.
					List<MyCreateTaskItemInfo> tempList = modelInfo.getItemlist();
					for (MyCreateTaskItemInfo item : tempList) {
						itemlist.add(item);
					}
					break;
				}
				if (mAdapter != null && modelInfo != null) {
					mAdapter.notifyDataSetChanged();
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// An empty page marks the end; if page 3 returns zero items, hasMoreData becomes
				// false and scroll loading stops.
				if (itemlist != null && modelInfo.getItemlist() != null) {
					mPullListView.setHasMoreData(modelInfo.getItemlist().size() > 0 ? true : false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				setLastUpdateTime();
			}
		};
	};
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// The tapped row's position is used directly as the index into itemlist to pick the
			// task id for the detail screen.
			if (itemlist.size() > 0){
				currentIndex = arg2;
				Intent i = new Intent(MyCreateGtasksActivity.this, GtasksDetailActivity.class);
				i.putExtra("taskid", itemlist.get(currentIndex).getTaskid());
				startActivity(i);
			}
		}
	}
}
