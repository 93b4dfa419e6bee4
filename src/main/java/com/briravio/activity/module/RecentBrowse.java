/*
 * Lists recently browsed customers and opens one on tap. onCreate binds the adapter to the list
 * field and starts LoadPageData. Its worker thread fetches the records and posts message 1 with
 * the parsed rows, 3 when parsing yields null, or 4 when the server answers "no-content". The
 * handler refills the shared list or shows a toast, then reveals the list and hides the loading
 * layout. Taps open the customer's detail tabs only when the intent's action is "search".
 */
package com.briravio.activity.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.adapter.RecentBrowseAdapter;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.RecentBrowseItemInfo;
import com.briravio.manager.HttpManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 最近浏览的客户
 * @category 最近浏览的客户
 */
public class RecentBrowse extends Activity {
	private List<RecentBrowseItemInfo> list = new ArrayList<RecentBrowseItemInfo>();
	private RecentBrowseAdapter mAdapter;
	private ListView mListView;
	private String action;

	private Handler handler = new Handler() {
		// The warning is suppressed because msg.obj is cast straight to the row list type in case
		// 1.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what <= -10000)
				HttpManage.WriteCommonErrorInfo(msg.what, RecentBrowse.this, true);
			else {

				switch (msg.what) {
				// 加载数据
				case 1:
					list.clear();
					list.addAll((List<RecentBrowseItemInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
				case 3:
					MessageBox.ToastError("出错，请重试！");
					break;
				case 4:
					MessageBox.ShowToast("没有任何记录！");
					break;
				default:
					break;
				}

			}
			
			// Runs after every message, including errors and the empty case, so the loading layout
			// is gone once any message arrives.
			mListView.setVisibility(View.VISIBLE);
			RecentBrowse.this.findViewById(R.id.loading_layout).setVisibility(
					View.GONE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.recentbrowse_main);
		Intent i = getIntent();
		action = i.getStringExtra("action");
		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new RecentBrowseAdapter(list, RecentBrowse.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());
		LoadPageData();
	}

	private void LoadPageData() {
		new Thread() {
			@Override
			public void run() {

				Type listType = new TypeToken<LinkedList<RecentBrowseItemInfo>>() {
				}.getType();
				Gson gson = new Gson();
				String url = ServerURL.RecentBrowse(null);

				String jsonStr = HttpManage.Get(RecentBrowse.this, url, handler);

				// A null response posts nothing from here, which leaves the loading layout in
				// place.
				if (jsonStr != null) {
					// The literal "no-content" marks an empty history and is checked before Gson
					// sees the body.
					if (jsonStr.equals("no-content"))
						handler.sendEmptyMessage(4);
					else {
						LinkedList<RecentBrowseItemInfo> fieldList = gson
								.fromJson(jsonStr, listType);
						if (fieldList == null)
							handler.sendEmptyMessage(3);
						else {
							// The adapter was built on this same list object, so message 1
							// refills it on the UI thread and refreshes the rows.
							handler.obtainMessage(1, fieldList).sendToTarget();
						}
					}
				}
			}
		}.start();
	}

	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (action.equals("search")) {
				RecentBrowseItemInfo m = list.get(position);
				Intent i = new Intent(RecentBrowse.this,
						CusDetailTabActivity.class);
				i.putExtra("cusid", m.getCusid());
				i.putExtra("custype", m.getCustype());
				i.putExtra("cusname", m.getCusname());
				// The row's id, type and name are passed together with cusdetail set to
				// "autoLoading".
				i.putExtra("cusdetail", "autoLoading");
				startActivity(i);
			}
		}
	}
}
