/*
 * Shows a list of team members fetched from the server and returns the tapped member to the caller
 * as an activity result. onCreate reads the selection type and preselected id, binds the adapter
 * to the shared list and starts LoadPageData. LoadPageData parses the JSON on a background thread
 * and posts it to the handler. On the UI thread the handler either reports an error with a reload
 * button or refills the list, trims it by selection type and refreshes the view. The click
 * listener then fills the launching intent and finishes.
 */
package com.briravio.activity.customers;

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
import com.briravio.adapter.SelectTeamUserAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.UserItemInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 业务员选择列表页面
 */
public class SelectTeamUser extends Activity {

	private ListView mListView;
	private SelectTeamUserAdapter mAdapter;

	// 存储服务器返回的成员列表
	private List<UserItemInfo> list = new ArrayList<UserItemInfo>();

	private String cusSelectionType;
	/**
	 * Defaults to 3 when the caller sends no "selectuserid"; it is only handed to the adapter.
	 */
	private int selectuserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_team_user);
		ActivityManagers.RegBackButton(this);
		Intent srcintent = getIntent();
		// A missing extra becomes "" because the string switches below would throw
		// NullPointerException on null.
		cusSelectionType = (getIntent().getStringExtra("CusSelectionType") == null ? "" : getIntent().getStringExtra("CusSelectionType"));
		selectuserid = srcintent.getIntExtra("selectuserid", 3);
		mListView = (ListView) findViewById(R.id.xListView1);
		mAdapter = new SelectTeamUserAdapter(list, this, selectuserid);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());

		LoadPageData();
	}

	private void LoadPageData() {
		PublicViewManage.showLoadingView(this);

		new Thread() {
			public void run() {

				Type listType = new TypeToken<LinkedList<UserItemInfo>>() {
				}.getType();
				Gson gson = new Gson();
				String url = ServerURL.GetSelectTeamUserURL(null);
				String jsonStr = HttpManage.Get(SelectTeamUser.this, url, handler);

				// A null response posts nothing here, so the loading view stays up unless the
				// handler receives an error code.
				if (jsonStr != null) {
					LinkedList<UserItemInfo> userList = gson.fromJson(jsonStr, listType);
					if (userList != null) {
						// The list is refilled with message 1 on the UI thread, where the adapter
						// reads it.
						handler.obtainMessage(1, userList).sendToTarget();
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are request errors: they show the common error text and a
			// reload view whose click reruns LoadPageData.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, SelectTeamUser.this);
				PublicViewManage.showReloading(SelectTeamUser.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadPageData();
					}
				});
			} else {
				// The list is the instance the adapter holds, so it is refilled in place rather
				// than replaced.
				list.clear();
				list.addAll((List<UserItemInfo>) msg.obj);
				// 按选择类型去掉列表中不需要的两项
				switch (cusSelectionType) {
				case "allcus":
					list.remove(0);
					list.remove(0);
					break;
				case "nextcus":
					list.remove(0);
					list.remove(0);
					break;
				case "waittasklist":
					list.remove(1);
					list.remove(1);
					break;
				case "sharecus":
					list.remove(0);
					list.remove(0);
					break;
				default:
					break;
				}
				// Only message 1 refreshes the adapter, but any non-error message hides the
				// loading view.
				if (msg.what == 1) {
					mAdapter.notifyDataSetChanged();
				}
				PublicViewManage.hideLoading();
			}
		}
	};

	/**
	 * 列表项点击事件，把所选成员作为结果返回
	 */
	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 indexes the trimmed list directly because the adapter is backed by the same
			// list.
			UserItemInfo m = list.get(arg2);

			// Entries whose selectuserid is 0 ignore the tap.
			if (m.getSelectuserid() != 0) {
				// Reusing the launching intent returns all of its original extras along with the
				// ones added here.
				Intent i = getIntent();
				i.putExtra("selectuserid", m.getSelectuserid());
				// The "所有成员" entry returns only the id, the type, viewname "allcus" and
				// GotoSelectTeamUser "false", without search extras.
				if ("所有成员".equals(m.getText())) {
					i.putExtra("CusSelectionType", cusSelectionType);
					i.putExtra("viewname", "allcus");
					i.putExtra("GotoSelectTeamUser", "false");
					setResult(1, i);
					finish();
				} else {
					// Any other type, such as "waittasklist", leaves viewname as the launching
					// intent carried it.
					switch (cusSelectionType) {
					case "allcus":
						i.putExtra("viewname", "allcus");
						break;
					case "nextcus":
						i.putExtra("viewname", "nextcus");
						break;
					case "sharecus":
						i.putExtra("viewname", "sharecus");
						break;
					default:
						break;
					}
					i.putExtra("action", "search");
					i.putExtra("fieldname", "userid");
					// Reads back the id just stored, so contentid always equals
					// m.getSelectuserid().
					i.putExtra("contentid", i.getIntExtra("selectuserid", -1));
					i.putExtra("contenttext", m.getText());
					i.putExtra("GotoSelectTeamUser", "yes");
					i.putExtra("text", m.getText());
					i.putExtra("membertask", "yes");
					i.putExtra("CusSelectionType", cusSelectionType);
					setResult(1, i);
					finish();
				}
			}
		}
	}
}
