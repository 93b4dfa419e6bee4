/*
 * Shows the sort options for a table and view, and returns the chosen direction and field to the
 * activity that started it. LoadPageData shows a progress dialog and fetches the options as JSON
 * on a worker thread. It then posts them as message 1 to the handler, which refills the list
 * shared with SortAdapter on the UI thread and closes the dialog after any message. Row clicks
 * toggle check marks in that same list. Save reads the check marks back, sets result code 2 with
 * "sortmode" and "sortname" extras, and finishes.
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
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.adapter.SortAdapter;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.ServerURL;
import com.briravio.entity.SortItemInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 排序
 */
public class Sort extends Activity {

	private CustomProgressDialog progressDialog = null;
	private ListView mListView;
	private String tablename;
	private String viewname;
	private String defaultfieldname;
	private String defaultmode;
	/**
	 * The adapter holds this same instance, so refills clear and add in place rather than
	 * replacing it, and clicks index it by row position.
	 */
	private List<SortItemInfo> list = new ArrayList<SortItemInfo>();
	private SortAdapter mAdapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_sort_main);

		ActivityManagers.RegBackButton(Sort.this);
		Intent i = getIntent();

		tablename = i.getStringExtra("tablename");
		viewname = i.getStringExtra("viewname");
		defaultfieldname = i.getStringExtra("defaultfieldname");
		defaultmode = i.getStringExtra("defaultmode");
		Button saveButton = (Button)findViewById(R.id.sort_button_sava);
		saveButton.setOnClickListener(new SaveOnClickListener());
		
		mListView = (ListView) findViewById(R.id.xListView1);
		// The adapter is created before any data arrives and renders the still-empty list until
		// message 1 refills it.
		mAdapter = new SortAdapter(list, Sort.this, defaultfieldname,
				defaultmode);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());
		LoadPageData();
	}

	private void LoadPageData() {

		startProgressDialog();
		new Thread() {
			@Override
			public void run() {
				Type listType = new TypeToken<LinkedList<SortItemInfo>>() {
				}.getType();
				Gson gson = new Gson();
				String url = ServerURL.Sort(tablename, viewname, defaultfieldname , defaultmode, null);
				// The handler is passed along; in handleMessage, codes at or below -10000 are sent
				// to WriteCommonErrorInfo.
				String jsonStr = HttpManage.Get(Sort.this, url, handler);

				if (jsonStr != null) {
					LinkedList<SortItemInfo> itemList;
					try {
						itemList = gson.fromJson(jsonStr, listType);
					} catch (JsonParseException e) {
						// Message 0 matches neither branch of handleMessage, so it only closes the
						// progress dialog.
						handler.sendEmptyMessage(0);
						return;
					}
					if (itemList != null) {
						// The list is refilled, and the adapter notified, only when message 1
						// is handled on the handler's thread.
						handler.obtainMessage(1, itemList).sendToTarget();
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so it binds to the main
	 * looper and its messages run there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, Sort.this);
			} else if (msg.what == 1) {
				list.clear();
				// The object is the LinkedList posted by the loading thread.
				list.addAll((List<SortItemInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
			}
			// Runs for every message, including errors and message 0, so the dialog closes however
			// the load ends.
			stopProgressDialog();
		}
	};

	/**
	 * Rows with sortid up to 2 are direction choices at indexes 0 and 1, and only one of them
	 * stays checked. Rows with sortid 4 or more are field choices: cancelAll clears indexes 3 and
	 * above, then the tapped row is checked. For example, tapping a field row with sortid 5 leaves
	 * the direction check as it was.
	 */
	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {

			SortItemInfo m = (SortItemInfo) list.get(position);
			if (m.getSortid() <= 2) {
				list.get(0).setChecked(false);
				list.get(1).setChecked(false);
				m.setChecked(true);
			} else if (m.getSortid() >= 4) {
				cancelAll();
				m.setChecked(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	class SaveOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Mode is "asc" when row 0 is checked, otherwise "desc" when row 1 is, otherwise
			// empty. Because the loop overwrites fieldname, the last checked row with sortid 4 or
			// more wins.
			try
			{
				String mode = "";
				String fieldname = "";
				if( list.get(0).isChecked())
					mode = "asc" ;
				else if( list.get(1).isChecked()) 
					mode =  "desc" ;
				
				for( SortItemInfo m :list )
				{
					if( m.getSortid() >=4 && m.isChecked())
						fieldname = m.getFieldname() ;
				}
				//装载返回数据(排序因子 数据源)
				Intent i = new Intent(Sort.this, CusActivity.class);
				i.putExtra("sortmode", mode);
				i.putExtra("sortname", fieldname);
				// The caller receives result code 2 with both extras; CusActivity here only names
				// the intent's component.
				setResult(2, i);
				finish();
				
			}catch ( Exception e)
			{
				// Any exception, such as reading row 0 of an empty list, is printed and the
				// activity stays open.
				e.printStackTrace() ;
			}
		}
		
	}
	/**
	 * Starts at index 3, so the direction rows at 0 and 1 keep their check marks.
	 */
	private void cancelAll() {

		for (int i = 3; i < list.size(); i++) {
			list.get(i).setChecked(false);
		}
	}
	/**
	 * The dialog is created lazily and reused until stopProgressDialog clears the field.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Sort.this);
			progressDialog.setMessage("正在加载...");
		}
		progressDialog.show();
	}
	/**
	 * Nulling the field makes a second call do nothing and makes the next start build a new
	 * dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
