/*
 * Lists the executors of one pending task, identified by the taskid intent extra. LoadPageData
 * fetches the list on a worker thread with the login info, parses the JSON into a LinkedList and
 * hands it to the main-thread handler. The handler copies it into the list the adapter displays.
 * Tapping a finished or unfinished executor opens either a follow-up detail or the completion
 * detail screen, both keyed by the item's completeid.
 */
package com.briravio.action.gtasks;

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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.follow.FollowDetailActivity;
import com.briravio.adapter.WaitTaskExecuteUserListAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.ServerURL;
import com.briravio.entity.WaitTaskExcuteUserListItemInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 代办任务——执行人
 */
public class GtasksExcuteUserList extends Activity {
	int taskid;
	CommonLoading loading = new CommonLoading(this);
	private WaitTaskExecuteUserListAdapter mAdapter;
	private ListView mListView;
	/**
	 * The same list instance is given to the adapter, so updates clear and refill it rather than
	 * replacing the reference.
	 */
	private List<WaitTaskExcuteUserListItemInfo> list = new ArrayList<WaitTaskExcuteUserListItemInfo>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						GtasksExcuteUserList.this);
			} else {
				// Only message 1 carrying a LinkedList replaces the rows; other codes, such as 3
				// for a failed parse, keep the previous contents, though the adapter is still
				// notified.
				if (msg.what == 1 && msg.obj instanceof LinkedList) {
					@SuppressWarnings("unchecked")
					LinkedList<WaitTaskExcuteUserListItemInfo> fieldList = (LinkedList<WaitTaskExcuteUserListItemInfo>) msg.obj;
					list.clear();
					Iterator<WaitTaskExcuteUserListItemInfo> iterator = fieldList
							.iterator();
					while (iterator.hasNext()) {
						WaitTaskExcuteUserListItemInfo model = iterator.next();
						list.add(model);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			loading.Hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waittask_executeuserlist_main);
		ActivityManagers.RegBackButton(this);
		taskid = getIntent().getIntExtra("taskid", 0);
		mListView = (ListView) findViewById(R.id.xListView); // 加载共有的xlistview视图
		mAdapter = new WaitTaskExecuteUserListAdapter(list, this);
		mListView.setAdapter(mAdapter); // 数据和视图绑定
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());

		LoadPageData();
	}

	private void LoadPageData() {
		loading.Show();
		new Thread() {
			@Override
			public void run() {
				Type listType = new TypeToken<LinkedList<WaitTaskExcuteUserListItemInfo>>() {
				}.getType();
				String url = ServerURL.WaitTask.ExecuteUserList(taskid,
						UserManage.getUserLoginInfo());
				String jsonStr = HttpManage.Get(GtasksExcuteUserList.this, url,
						handler);
				Gson gson = new Gson();
				LinkedList<WaitTaskExcuteUserListItemInfo> fieldList;
				// Malformed JSON raises JsonParseException, which is caught here and turned into
				// null so the handler gets code 3 instead of the thread ending with an exception.
				try {
					fieldList = gson.fromJson(jsonStr, listType);
				} catch (JsonParseException e) {
					fieldList = null;
				}
				if (fieldList != null) {
					handler.obtainMessage(1, fieldList).sendToTarget();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long arg3) {
			WaitTaskExcuteUserListItemInfo model = list.get(position);
			int stateid = model.getStateid();
			// Rows in any state other than 3 or 2 ignore taps. For example, state 3 with task type
			// 1 opens the follow-up detail with completeid as followid, while state 2 with task
			// type 1, or state 3 with any other type, opens the completion detail.
			if (stateid == 3 || stateid == 2) {
				if (model.getStateid() == 3 && model.getTasktype() == 1) {
					Intent i = new Intent(GtasksExcuteUserList.this,
							FollowDetailActivity.class);
					i.putExtra("followid", model.getCompleteid());
					startActivity(i);
				} else {
					Intent i = new Intent(GtasksExcuteUserList.this,
							GtasksCompleteDetail.class);
					i.putExtra("completeid", model.getCompleteid());
					startActivity(i);
				}
			}
		}

	}
}
