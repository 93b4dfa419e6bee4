/*
 * Shows the custom data views for customers and lets the user pick one to send back to the caller.
 * iniView reads showid and viewname from the intent, wires an edit button that only opens an
 * information dialog, and calls LoadPageData. LoadPageData fetches and parses the list on a worker
 * thread while a progress dialog shows. The handler copies a parsed list into the adapter's
 * backing list on the main thread and closes the dialog after every message, errors included.
 * Tapping an entry whose showid is not 0 finishes the screen with result code 1 and the chosen
 * view's details.
 */
package com.briravio.activity.customers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.adapter.CustomDataViewAdapter;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.ServerURL;
import com.briravio.entity.CustomDataViewItemInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.view.MessageOkDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomDataViewList extends BaseActivity {

	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName = "CustomDataViewList";
	/**
	 * Created once and handed to the adapter. The handler refills it in place rather than
	 * replacing it, so the adapter always reads the current rows.
	 */
	private List<CustomDataViewItemInfo> list = new ArrayList<CustomDataViewItemInfo>();
	private ListView mListView;
	private CustomDataViewAdapter mAdapter;
	/**
	 * Intent extra showid, 0 when absent, passed on to the adapter.
	 */
	private int showID;
	private CustomProgressDialog progressDialog = null;
	private MessageOkDialog dialog;

	private String viewName;

	@Override
	public void onResume() {
		super.onResume();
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
		setContentView(R.layout.customdataviewlist_main);
		iniView();
	}

	@Override
	public void iniView() {
		Intent i = this.getIntent();
		showID = i.getIntExtra("showid", 0);
		viewName = i.getStringExtra("viewname");
		ActivityManagers.RegBackButton(this);
		
		findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog = new MessageOkDialog(
						CustomDataViewList.this,"温馨提示","手机版暂时不支持编辑此项，请登录网站 www.crmservice.example 修改，修改后手机实时生效！",
						"", new MessageDialogListener() {


							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new CustomDataViewAdapter(list, this, showID);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());
		LoadPageData();
	}

	private void LoadPageData() {
		startProgressDialog();

		new Thread() {
			public void run() {
				super.run();
				Type listType = new TypeToken<LinkedList<CustomDataViewItemInfo>>() {
				}.getType();
				String url = ServerURL.GetCustomDataView("customers", viewName,
						null);
				String jsonStr = HttpManage.Get(CustomDataViewList.this, url, handler);
				LinkedList<CustomDataViewItemInfo> dataviewList = null;
				Gson gson = new Gson();
				// Gson returns null for a null body, so that case sends 3, which only refreshes
				// the adapter and closes the dialog.
				dataviewList = gson.fromJson(jsonStr, listType);
				if (dataviewList != null) {
					handler.obtainMessage(1, dataviewList).sendToTarget();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, CustomDataViewList.this);
			} else {
				// Both the what code and the payload type are checked before the rows are copied.
				// Each entry is cast one by one into the existing list.
				if (msg.what == 1 && msg.obj instanceof LinkedList) {
					list.clear();
					for (Object model : (LinkedList<?>) msg.obj) {
						list.add((CustomDataViewItemInfo) model);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			// Placed outside the if, so the dialog also closes on error codes. stopProgressDialog
			// nulls the field, so the next startProgressDialog creates a new dialog.
			stopProgressDialog();
		}
	};

	class ListViewonItemOnClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CustomDataViewItemInfo m = list.get(position);
			// Entries with showid 0 ignore taps. The viewname and CusSelectionType extras are
			// passed back unchanged from this screen's own intent.
			if (m.getShowid()!=0) {
				Intent i = new Intent(CustomDataViewList.this, CusActivity.class);
				i.putExtra("showid", m.getShowid());
				i.putExtra("text", m.getText());
				i.putExtra("viewname", getIntent().getStringExtra("viewname"));
				i.putExtra("CusSelectionType", getIntent()
						.getStringExtra("CusSelectionType"));
				setResult(1, i);
				finish();
			}
		}

	}

	/**
	 * 进度条显示
	 */
	private void startProgressDialog() {

		// Reuses a dialog that is still open; otherwise it creates one and sets its message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载...");
		}
		progressDialog.show();
	}

	/**
	 * 进度条关闭
	 */
	private void stopProgressDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
