/*
 * Shows a team user list from the server and returns the tapped user with result code 2. iniView
 * reads the "selectuserid" extra and starts loadData, whose thread parses JSON into the static
 * itemlist, drops its first four entries and posts code 1. The handler then builds a
 * SelectTeamUserAdapter over that list. Error codes reaching the handler show a reload view whose
 * click calls loadData again.
 */
package com.briravio.action.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.adapter.SelectTeamUserAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.UserItemInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;

import java.util.List;

public class SelectTeamMembersActivity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {
	private ListView mLvContent;
	private SelectTeamUserAdapter mAdapter;
	/**
	 * Static, so it outlives the activity and is shared by every instance; the adapter and
	 * onItemClick both index this trimmed list.
	 */
	public static List<UserItemInfo> itemlist;
	private int selectuserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		iniView();
	}

	@Override
	public void iniView() {
		// -1 when the caller gave no id; passed unchanged to the adapter.
		selectuserid = getIntent().getIntExtra("selectuserid", -1);
		PublicViewManage.regTitleBar(this, getIntent()
				.getStringExtra("title"), "", null);
		PublicViewManage.hideRightButton(this);
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mLvContent.setOnItemClickListener(this);
		loadData();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden first for every message, so the error branch below swaps the spinner for the
			// reload view.
			PublicViewManage.hideLoading();
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						SelectTeamMembersActivity.this);
				PublicViewManage.showReloading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			} else {
				switch (msg.what) {
				case 1:
					mAdapter = new SelectTeamUserAdapter(
							SelectTeamMembersActivity.itemlist,
							SelectTeamMembersActivity.this, selectuserid);
					try {
						mLvContent.setAdapter(mAdapter);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	};

	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				String url = ServerURL.GetSelectTeamUserURL(null);
				String str = HttpManage.Get(SelectTeamMembersActivity.this,
						url, handler);
				// A parse failure, or a null list from Gson, returns without posting any message,
				// leaving the loading view up.
				try {
					itemlist = new Gson().fromJson(str,
							new TypeToken<List<UserItemInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				if (itemlist == null) {
					return;
				}
				// The first four parsed entries are removed before display, so list position 0 is
				// the fifth entry from the server.
				itemlist.remove(0);
				itemlist.remove(0);
				itemlist.remove(0);
				itemlist.remove(0);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("datatype", "userlist");
		intent.putExtra("text", itemlist.get(position).getText());
		intent.putExtra("value", itemlist.get(position).getSelectuserid());
		setResult(2, intent);
		finish();
	}
}
