/*
 * Shows a multi-select list for a table and field, loaded from the server. loadData fetches and
 * parses the JSON on a background thread, then sends handler message 1. That message pre-checks
 * items found in defaultvalue and installs the adapter. An item counts as checked only when its
 * checked string is "yes", and taps toggle it. OK returns the checked texts and values,
 * comma-joined, with datatype under result code 1. The edit button opens EditCustomClassActivity,
 * and the list reloads when that screen returns result code 901.
 */
package com.briravio.action.common;

import android.content.Intent;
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
import com.briravio.common.utils.Utils;
import com.briravio.entity.CheckBoxListInfo;
import com.briravio.entity.CheckBoxListModel;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;

import java.util.List;

public class CheckBoxListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<CheckBoxListInfo> itemlist;
	/**
	 * All four come from the starting intent. datatype is sent back unchanged in the result, and
	 * tablename and fieldname select the server list.
	 */
	private String defaultvalue, datatype, tablename, fieldname;
	private Button mBtnLeft, mBtnEdit, mBtnOk;
	private ListView mLvContent;
	private CheckBoxListAdapter mAdapter;
	private CheckBoxListModel model;
	private CheckBoxListInfo item;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkbox_list_activity);
		iniView();
	}

	@Override
	public void iniView() {
		intent = getIntent();
		defaultvalue = intent.getStringExtra("defaultvalue");
		datatype = intent.getStringExtra("datatype");
		tablename = intent.getStringExtra("tablename");
		fieldname = intent.getStringExtra("fieldname");
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mBtnLeft.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mLvContent.setOnItemClickListener(this);
		loadData();
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			PublicViewManage.hideLoading();
			// Codes at or below -10000 are request errors: one is reported, then the reload view
			// is shown in place of the list. Every message first hides the loading view.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, CheckBoxListActivity.this);
				PublicViewManage.showReloading(CheckBoxListActivity.this);
				return;
			}
			switch (msg.what) {
			case 1:
				// Pre-checks items whose value is one of the comma-separated values in defaultvalue.
				if (defaultvalue != null)
					for (int i = 0; i < itemlist.size(); i++) {
						// Wrapping both sides in commas matches whole entries only. For
						// defaultvalue "1,12" the string ",1,12," contains ",12," but not ",2,".
						if (("," + defaultvalue + ",").indexOf("," + itemlist.get(i).getValue() + ",") != -1)
							itemlist.get(i).setChecked("yes");
					}
				// A fresh adapter is built on each load, so a reload after editing replaces the
				// old list.
				mAdapter = new CheckBoxListAdapter(CheckBoxListActivity.this, itemlist);
				mLvContent.setAdapter(mAdapter);
				break;
			default:
				break;
			}

		};
	};

	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {
				// The request runs off the main thread. The handler is passed in so errors can be
				// posted back as negative codes.
				String json = HttpManage.Get(CheckBoxListActivity.this, ServerURL.Common.getMultiList(tablename,
						fieldname), handler);
				try {
					model = new Gson().fromJson(json, CheckBoxListModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}
				// A failed request has already sent its error code, and leaves no model.
				if (model == null)
					return;
				// itemlist is set here before message 1 is sent, so the handler sees the new list.
				itemlist = model.getItemlist();
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Before the list has loaded there is nothing to pick.
			if (itemlist == null)
				break;
			String text = "", value = "";
			for (CheckBoxListInfo info : itemlist) {
				if (info.getChecked().equals("yes")) {
					// Texts and values are collected in list order, each followed by a comma,
					// before the Utils.ClearLastStr calls.
					text += info.getText() + ",";
					value += info.getValue() + ",";
				}
			}
			text = Utils.ClearLastStr(text, ",");
			value = Utils.ClearLastStr(value, ",");
			intent = new Intent();
			intent.putExtra("datatype", datatype);
			intent.putExtra("text", text);
			intent.putExtra("value", value);
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_edit:
			intent = new Intent(this, EditCustomClassActivity.class);
			intent.putExtra("tablename", tablename);
			intent.putExtra("fieldname", fieldname);
			startActivityForResult(intent, 901);
			break;
		// Tapping the reload view retries the request.
		case R.id.iv_reloading:
			this.loadData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		item = itemlist.get(position);
		// Unchecking writes "false". Only "yes" is tested anywhere here, so any other value counts
		// as unchecked.
		if (item.getChecked().equals("yes"))
			item.setChecked("false");
		else
			item.setChecked("yes");
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests the result code rather than the request code, so any screen returning
		// 901 triggers a reload.
		switch (resultCode) {
		case 901:
			this.loadData();
			break;
		}
	}
}
