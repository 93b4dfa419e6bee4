/*
 * Lists the team's users and opens a customer search for the one tapped. LoadPageData fetches the
 * users as JSON on a worker thread and posts them as message 1. The handler refills the list
 * shared with TeamUserListAdapter on the UI thread and hides the loading layout after any message.
 * A row click starts CusActivity with search extras built from that user.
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
import com.briravio.action.customers.CusActivity;
import com.briravio.adapter.TeamUserListAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.UserItemInfo;
import com.briravio.manager.HttpManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TeamUserList extends Activity
{
	private ListView mListView;
	private List<UserItemInfo> list = new ArrayList<UserItemInfo>();
	private TeamUserListAdapter mAdapter;
	/**
	 * Read from the "selectuserid" extra, 0 when absent, and handed only to the adapter.
	 */
	private int selectuserid ;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamuserlist_main);
		
		Intent i = getIntent() ;
		selectuserid = i.getIntExtra("selectuserid", 0) ;
		mListView = (ListView) findViewById(R.id.xListView1);
		mAdapter = new TeamUserListAdapter(list,TeamUserList.this,selectuserid);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());

		LoadPageData();
	}

	private void LoadPageData()
	{
		new Thread(){
			@Override
			public void run()
			{
				Type listType = new TypeToken<LinkedList<UserItemInfo>>(){}.getType();
				Gson gson = new Gson();
				String url = ServerURL.TeamUserList(null) ;
				// The handler goes to HttpManage; in handleMessage, codes at or below -10000 are
				// reported through WriteCommonErrorInfo.
				String jsonStr = HttpManage.Get(TeamUserList.this, url, handler);
				
				if (jsonStr != null)
				{
					// The TypeToken keeps the generic element type so Gson builds UserItemInfo
					// objects rather than maps.
					LinkedList<UserItemInfo> userList = gson.fromJson(jsonStr, listType);
					if (userList != null)
					{
						// The adapter shares this list, so it is refilled with message 1 on the
						// UI thread, and notified there.
						handler.obtainMessage(1, userList).sendToTarget();
						return;
					}
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what <= -10000)
			{
				HttpManage.WriteCommonErrorInfo(msg.what, TeamUserList.this, true);
			}
			else if (msg.what == 1)
			{
				list.clear();
				list.addAll((List<UserItemInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
			}
			
			// Hidden for every message, so the spinner also disappears after an error.
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
		}
	};
	
	/**
	 * Opens CusActivity in "search" mode over the "allcus" view, filtered on field "userid" by the
	 * tapped user's id. The user's display text goes along as "contenttext". The activity is
	 * started normally, so this list stays on the back stack.
	 */
	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			UserItemInfo m = (UserItemInfo) list.get(position);
			
			Intent i = new Intent(TeamUserList.this, CusActivity.class);
			i.putExtra("action", "search");
			i.putExtra("viewname", "allcus");
			i.putExtra("fieldname", "userid");
			i.putExtra("contentid", m.getSelectuserid());
			i.putExtra("contenttext", m.getText());
			startActivity(i);
		}
		
	}
}
