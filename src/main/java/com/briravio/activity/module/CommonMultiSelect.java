/*
 * Lets the user tick several options for one field of a record and save them. onCreate reads
 * tableid, indexid, fieldname and contentidlist from the starting intent, binds the adapter to the
 * list field and starts LoadPageData. A worker thread fetches the options and posts message 1, and
 * the handler refills that shared list on the UI thread. Row taps flip isChecked on the items in
 * place and refresh the selected count. Save rebuilds the id and name strings from the checked
 * rows and sends them from a second worker thread; on message 10 it hands them back through
 * CusDetailActivity.onReslut and finishes.
 */
package com.briravio.activity.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.common.CommonMultiSelectInfo;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.adapter.CommonMultiSelectAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.Utils;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 公共多选
 */
public class CommonMultiSelect extends Activity {
	/**
	 * Loading overlay shown before each network call; the handler hides it after every message it
	 * receives, error or not.
	 */
	private CommonLoading loading = new CommonLoading(this);
	private List<CommonMultiSelectInfo> list = new ArrayList<CommonMultiSelectInfo>();
	private CommonMultiSelectAdapter mAdapter;
	private ListView mListView;
	private TextView tipsView;
	/**
	 * These four values come from the starting intent. tableID, fieldName and contentidlist build
	 * the list URL, and tableID, fieldName and indexID build the save URL.
	 */
	int tableID;
	int indexID;
	String fieldName;
	String contentidlist;
	
	/**
	 * 已选择ID字符串，比如：1,2,3,4
	 */
	String currentSelectIdList = "";
	
	/**
	 * 已选择标题字符串，以逗号分隔
	 */
	String currentSelectNameList = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("handler" + msg.what);
			// Codes at or below -10000 are error codes and go to HttpManage.WriteCommonErrorInfo
			// instead of the switch.
			if (msg.what <= -10000)
				HttpManage.WriteCommonErrorInfo(msg.what, CommonMultiSelect.this);
			else {

				switch (msg.what) {
				// 加载数据
				case 1:
					// The adapter holds this same list object, so it is cleared and refilled in
					// place rather than replaced.
					list.clear();
					for (Object model : (List<?>) msg.obj) {
						list.add((CommonMultiSelectInfo) model);
					}
					mAdapter.notifyDataSetChanged();
					setTips(getSelectCount());
					break;
				case 10:
					MessageBox.ToastOK("保存成功！");
					Intent i = new Intent();
					// clickindex from the starting intent is echoed back (0 if absent), together
					// with the field name and the rebuilt id and name lists, so the caller can
					// tell which field was edited.
					i.putExtra("clickindex", getIntent().getIntExtra("clickindex", 0));
					i.putExtra("fieldname", fieldName);
					i.putExtra("idlist", currentSelectIdList);
					i.putExtra("namelist", currentSelectNameList);
					CusDetailActivity.onReslut(1000, i);
					finish();
					break;
				case 11:
					MessageBox.ToastError("保存失败，请重试！");
					break;

				default:
					break;
				}

			}
			loading.Hide();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.module_commonmultiselect_main);
		ActivityManagers.RegBackButton(this);

		Button saveButton = (Button) findViewById(R.id.commonmultiselect_savebutton);
		saveButton.setOnClickListener(new SaveOnClickListener());

		Intent fromIntent = getIntent();
		tableID = fromIntent.getIntExtra("tableid", 0);
		indexID = fromIntent.getIntExtra("indexid", 0);
		fieldName = fromIntent.getStringExtra("fieldname");
		contentidlist = fromIntent.getStringExtra("contentidlist");
		String contentList = fromIntent.getStringExtra("content");
		
		System.out.println("公共多选界面，输出ID列表："+contentidlist);
		System.out.println("公共多选界面，输出内容列表："+contentList);

		
		tipsView = (TextView) findViewById(R.id.selectuser_tipstext);
		mListView = (ListView) findViewById(R.id.xListView1);
		mAdapter = new CommonMultiSelectAdapter(list, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());
		LoadPageData();
	}

	/**
	 * Fetches the options on a worker thread. The adapter was built on this same list object, so
	 * posting the parsed rows with 1 is enough to refresh them. A null response or null parse
	 * posts nothing from here.
	 */
	private void LoadPageData() {
		loading.Show();
		new Thread() {
			@Override
			public void run() {
				Type listType = new TypeToken<LinkedList<CommonMultiSelectInfo>>() {
				}.getType();
				Gson gson = new Gson();
				String url = ServerURL.Module.CommonMultiSelect.GetList(tableID,
						fieldName, contentidlist, null);

				String jsonStr = HttpManage.Get(CommonMultiSelect.this, url,
						handler);
				if (jsonStr != null) {
					LinkedList<CommonMultiSelectInfo> textList = gson.fromJson(
							jsonStr, listType);
					if (textList != null) {
						// The rows are handed to the main thread, which refills the list.
						handler.sendMessage(handler.obtainMessage(1, textList));
					}
				}
			}
		}.start();
	}

	/**
	 * Html.fromHtml renders the count in red; 2 checked rows show 已选择(2) with the 2 in red.
	 */
	private void setTips(int num) {
		tipsView.setText(Html.fromHtml("已选择(<font color=red>"
				+ String.valueOf(num) + "</font>)"));
	}

	private int getSelectCount() {
		int num = 0;
		for (CommonMultiSelectInfo m : list) {
			if (m.isChecked())
				num++;
		}
		return num;
	}

	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Tapping a row flips the checked flag on the item itself, then the rows and the count
			// are refreshed.
			CommonMultiSelectInfo m = list.get(position);
			if (m.isChecked())
				m.setChecked(false);
			else
				m.setChecked(true);
			list.set(position, m);
			mAdapter.notifyDataSetChanged();
			setTips(getSelectCount());
		}
	}

	class SaveOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 每次保存都重新拼接已选列表
			currentSelectIdList = "";
			currentSelectNameList = "";
			// Ticking ids 3 and 7 with texts A and B builds "3,7," and "A,B," before
			// Utils.ClearLastStr is applied with the same separator. With nothing ticked both
			// strings stay empty, and the check below then shows a toast instead of saving.
			for (CommonMultiSelectInfo m : list) {
				if (m.isChecked()) {
					currentSelectIdList = currentSelectIdList
							+ String.valueOf(m.getId()) + ",";
					currentSelectNameList = currentSelectNameList
							+ String.valueOf(m.getText()) + ",";
				}
			}

			currentSelectIdList = Utils.ClearLastStr(currentSelectIdList, ",");
			currentSelectNameList = Utils.ClearLastStr(currentSelectNameList, ",");
			if (currentSelectIdList.equals(""))
				MessageBox.ShowToast("怎么说也得选择一个吧？");
			else {
				loading.Show("正在保存...");
				new Thread() {
					@Override
					public void run() {

						String saveUrl = ServerURL.Module.CommonMultiSelect
								.Save(tableID, fieldName, indexID,
										currentSelectIdList, null);

						String result = HttpManage.Get(CommonMultiSelect.this,
								saveUrl, handler);
						// Comparing against the literal keeps a null result from throwing.
						// Anything but exactly "success" posts 11 and keeps the screen open.
						if ("success".equals(result))
							handler.sendEmptyMessage(10);
						else
							handler.sendEmptyMessage(11);

						// The thread was created without a Runnable, so Thread.run here has
						// nothing further to do.
						super.run();
					}

				}.start();

			}

		}

	}
}
