/*
 * Shows work log entries in a pull-to-refresh list, one server page at a time. A pull-down or a
 * scroll to the end sets pageIndex, and loadData fetches and parses that page with Gson on a
 * worker thread into the shared model field. It then posts a code to the handler, which replaces
 * the list and adapter (1), swaps the list reference (2), appends the page (3), or reports an
 * error. The filter values set by the second constructor are read again on every request, and
 * tapping a row opens the detail screen for its log id.
 */
package com.briravio.action.worklog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.ScreenUtils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WorkLogFragment extends Fragment {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private View view;

	private WorkLogAdapter mAdapter;
	/**
	 * Written by the worker thread in loadData and read by the handler; it holds only the latest
	 * parsed page, not the accumulated list.
	 */
	private WorkLogModel model;
	/**
	 * The list the adapter shows; code 1 replaces it with the latest page and code 3 appends each
	 * new page's items to it.
	 */
	private List<WorkLogInfo> itemlist;
	private final String mPageName = "WorkLogFragment";
	/**
	 * Page requested by the next loadData call; starts at 1, is reset to 1 by pull-down, and is
	 * raised by one before each load-more.
	 */
	private int pageIndex = 1;
	private Handler handler;
	private int typeId;
	private String action;
	private int selectUserId;
	private String startTime;
	private String endTime;
	/**
	 * Tab button whose label shows the record count after each first-page load.
	 */
	private RadioButton mRbtn;

	public WorkLogFragment() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes at or below -10000 are errors, including the -10008 that loadData sends.
				// Both refresh indicators are closed, the reload view is shown, and the list is
				// left as it was.
				if (msg.what <= -10000) {
					HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					PublicViewManage.showPullDownReloading(view);
					return;
				}
				switch (msg.what) {
				// Code 1 is a first page: the label gets the record count for action "my" or
				// "tomy", and a new adapter replaces the old one, dropping earlier pages.
				case 1:
					itemlist = model.getItemlist();
					if (action.equals("my")) {
						mRbtn.setText("我的工作日志(" + model.getRecordcount() + ")");
					} else if (action.equals("tomy")) {
						mRbtn.setText("提交给我的(" + model.getRecordcount() + ")");
					}
					mAdapter = new WorkLogAdapter(getActivity(), itemlist, action);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = model.getItemlist();
					break;
				// Code 3 is a further page: its items are appended to the list the adapter already
				// holds, so notifyDataSetChanged below shows them.
				case 3:
					List<WorkLogInfo> tempItemInfo = model.getItemlist();
					for (WorkLogInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				}
				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();
				}

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				// More data stays on while the last page was non-empty. A page of 3 items keeps
				// scroll loading enabled, and an empty page turns it off.
				if (model != null && model.getItemlist() != null) {
					mPullListView.setHasMoreData(model.getItemlist().size() > 0 ? true : false);
				} else {
					mPullListView.setHasMoreData(true);
				}

			}
		};

	}

	/**
	 * Handles messages the same way as the no-argument constructor. It reads the field through
	 * WorkLogFragment.this.action because the parameter named action shadows it.
	 */
	public WorkLogFragment(String action, int typeId, int selectUserId, String startTime, String endTime, RadioButton rbtn) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what <= -10000) {
					HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					PublicViewManage.showPullDownReloading(view);
					return;
				}
				switch (msg.what) {
				case 1:
					itemlist = model.getItemlist();
					if (WorkLogFragment.this.action.equals("my")) {
						mRbtn.setText("我的工作日志(" + model.getRecordcount() + ")");
					} else if (WorkLogFragment.this.action.equals("tomy")) {
						mRbtn.setText("提交给我的(" + model.getRecordcount() + ")");
					}
					mAdapter = new WorkLogAdapter(getActivity(), itemlist, WorkLogFragment.this.action);
					mListView.setAdapter(mAdapter);
					break;
				case 2:
					itemlist = model.getItemlist();
					break;
				case 3:
					List<WorkLogInfo> tempItemInfo = model.getItemlist();
					for (WorkLogInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				}
				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();
				}

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				if (model != null && model.getItemlist() != null) {
					mPullListView.setHasMoreData(model.getItemlist().size() > 0 ? true : false);
				} else {
					mPullListView.setHasMoreData(true);
				}

			}
		};
		this.typeId = typeId;
		this.action = action;
		this.selectUserId = selectUserId;
		// Null dates become empty strings, so the URL built in loadData never receives null for
		// them.
		this.startTime = startTime == null ? "" : startTime;
		this.endTime = endTime == null ? "" : endTime;
		this.mRbtn = rbtn;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = iniView(inflater.inflate(R.layout.worklog_fragment, null));
		return view;
	}

	private View iniView(View v) {
		mPullListView = (PullToRefreshListView) v.findViewById(R.id.lv_content);
		// Loading more is triggered by scrolling to the end of the list, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		ScreenUtils.initScreen(getActivity());
		// The list height is the screen height less 110 dp. For example, a 1920 px screen where
		// 110 dp is 330 px gives a 1590 px list.
		int lvHight = ScreenUtils.getScreenH() - ScreenUtils.dp2px(110.0F);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPullListView.getLayoutParams();

		layoutParams.height = lvHight;
		mPullListView.setLayoutParams(layoutParams);

		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight((int) getResources().getDimension(R.dimen.five));
		mListView.setSelector(R.color.transparent);

		mListView.setOnItemClickListener(new ItemClickListener());
		return v;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), WorkLogDetailActivity.class);
			// position indexes itemlist directly, and the entry's id goes to the detail screen as
			// the "logid" extra.
			intent.putExtra("logid", itemlist.get(position).getLogid());
			startActivity(intent);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1 and arrives as code 1, which replaces the
				// whole list.
				pageIndex = 1;
				loadData("LOAD");
				PublicViewManage.hidePullDownReloading();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is raised before the request, so after the first page the next scroll
				// asks for page 2, then page 3.
				pageIndex++;
				loadData("LOAD_MORE");
			}
		});
		// Starts a refresh when the fragment is first shown, after a 200 ms delay.
		mPullListView.doPullRefreshing(true, 200L);

	}

	private void loadData(final String requestType) {
		new Thread() {
			@Override
			public void run() {
				int isMobile = 0;
				// isMobile is always 0 here. pageIndex is read when the thread runs, so it
				// reflects the latest pull.
				String url = ServerURL.WorkLog.getLog(action, typeId, selectUserId, startTime, endTime, isMobile, pageIndex);

				// Blocking request on this worker thread, with the handler passed along. A null
				// result makes this thread send no message.
				String jsonStr = HttpManage.Get(getActivity(), url, handler);
				if (jsonStr != null) {
					try {
						model = new Gson().fromJson(jsonStr, WorkLogModel.class);

						// A missing model or list is reported as unparsable JSON.
						if (model != null && model.getItemlist() != null) {
							// requestType picks the handler code: LOAD gives 1, LOAD_MORE gives 3,
							// REFRESH gives 2, and any other string sends nothing.
							switch (requestType) {
							case "REFRESH":
								handler.sendEmptyMessage(2);
								break;
							case "LOAD":
								handler.sendEmptyMessage(1);
								break;
							case "LOAD_MORE":
								handler.sendEmptyMessage(3);
								break;
							}
						} else {
							handler.sendEmptyMessage(-10008);
						}

					} catch (JsonSyntaxException e) {
						// Malformed JSON gets the same -10008 code as a missing list.
						handler.sendEmptyMessage(-10008);
					}

				}

			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same name, so each resume is paired with the following
		// pause.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
