/*
 * A multi-select picker screen lets the user pick several items and saves them as one field of a
 * customer or contact record. loadData fetches the choices on a worker thread, parses them with
 * Gson and posts message 2. The handler then ticks the items already present in showText and binds
 * the list. Each tap updates both the item's checked flag and the comma-terminated contentText and
 * showText strings. Saving joins the checked items, sends them to the server on another thread,
 * and on "success" posts message 1, which returns the chosen ids and names to the caller and
 * closes the screen.
 */
package com.briravio.action.common;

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
import com.briravio.R;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.adapter.CheckBoxAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.ServerURL;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.LinkManManage;
import com.briravio.manager.PublicViewManage;

import java.util.List;

/**
 * 多选下拉操作（输入）
 */
public class TextMultiSelect extends Activity implements View.OnClickListener {
	private CheckBoxAdapter mCheckBoxAdapter;
	private ListView mLvContent;
	
	private CommonLoading loading;// 提示框对象
	private CommonMultiSelectModel model;// 数据模型
	private List<CommonMultiSelectInfo> itemlist;// 数据集合
	private CommonMultiSelectInfo checkBoxListInfo;// 数据对象
	
	/**
	 * Static and kept in sync with contentText: every entry is followed by a comma, for example
	 * "A,B,", so whole-entry matching and removal can use a trailing comma.
	 */
	public static String showText;// 显示文本
	public static String contentText;//表单内容值
	private String namelist;//选中的名字值
	private String idlist;// 选中的id值
	public String tableName;// 表名
	public String fieldName;// 字段名
	public String fieldText;// 字段提示文本
	private int indexId;// 当前客户或联系人的id

	private Intent intent;// 用于向回传值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_multi_select);

		intent = getIntent();
		iniView();
	}

	private void iniView() {
		String title = intent.getStringExtra("fieldtext");
		if (title == null || title.length() == 0) {
			title = "请选择";
		}
		PublicViewManage.regTitleBar(this, title,"编辑",this);// 设置标题栏
		// A trailing comma is appended so the string ends in an entry separator, like the ones
		// item taps append or remove.
		contentText = intent.getStringExtra("contenttext") + ",";
		showText = intent.getStringExtra("showtext") + ",";
		tableName = intent.getStringExtra("tablename");
		fieldName = intent.getStringExtra("fieldname");
		fieldText = intent.getStringExtra("fieldtext");
		// Defaults to 0 when the caller passes no id. It is used only as the record id in the save
		// request.
		indexId = intent.getIntExtra("indexid", 0);
		namelist="";
		idlist = "";

		findViewById(R.id.btn_ok).setOnClickListener(this);// 保存按钮
		mLvContent = (ListView) findViewById(R.id.lv_content);

		loading = new CommonLoading(this, getString(R.string.loading));// 实例化数据加载提示对象

		loadData();
	}

	private void loadData() {
		loading.Show();// 显示提示框
		new Thread() {

			@Override
			public void run() {
				String url = ServerURL.Common.getMultiList(null, fieldName);

				// HttpManage.Get receives the handler, and only a non-null reply is parsed. When
				// parsing throws, -10008 is posted, which the handler reports through the common
				// error path.
				String str = HttpManage.Get(TextMultiSelect.this, url, handler);
				if (str != null) {
					try {
						model = new Gson()
								.fromJson(str, CommonMultiSelectModel.class);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					if (model != null && model.getItemlist() != null) {
						itemlist = model.getItemlist();
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any code at or below -10000 is a server failure and is reported here before the
			// switch. The switch still runs, so the loading box is hidden afterwards.
			if (msg.what <= -10000) {// 服务器访问失败
				HttpManage.WriteCommonErrorInfo(msg.what,TextMultiSelect.this);
			}
			switch (msg.what) {
			case 1:// 保存
				intent.putExtra("fieldname", fieldName);
				intent.putExtra("idlist", idlist);
				intent.putExtra("namelist", namelist);
				// The result is delivered in two ways: through setResult for an activity-result
				// listener, and directly to CusDetailActivity's static hook.
				setResult(1000, intent);
				CusDetailActivity.onReslut(1000, intent);
				finish();
				break;
			case 2:// 获取数据
				if (msg.what <= -10000) {// 服务器访问失败
					HttpManage.WriteCommonErrorInfo(msg.what,TextMultiSelect.this);
				} else {
					if (model.getShoweditbutton() == 0) {// 不显示编辑按钮
						PublicViewManage.hideRightButton(TextMultiSelect.this);
					}
					if (showText.length() != 0) {// 原数据
						// Each checked flag is first reset so that a reload keeps no stale ticks.
						// For example, with showText "A,B,", the wrapped string is ",A,B,". It
						// contains ",A," and so ticks A, but it does not contain ",AB,", so an
						// item named "AB" stays unticked.
						for (int i = 0; i < itemlist.size(); i++) {
							CommonMultiSelectInfo tempInfo = itemlist.get(i);
							tempInfo.setChecked(false);
							// An item counts as checked when its text occurs in showText as a whole
							// comma-separated entry.
							if (("," + showText).indexOf("," + tempInfo.getText() + ",") != -1) {
								tempInfo.setChecked(true);
								itemlist.set(i, tempInfo);
							}
						}
					} else {// 新数据

						for (int i = 0; i < itemlist.size(); i++) {
							CommonMultiSelectInfo tempInfo = itemlist.get(i);
							if (showText.indexOf(tempInfo.getText()) != -1) {
								tempInfo.setChecked(true);
								itemlist.set(i, tempInfo);
							}
						}
					}
					
					mCheckBoxAdapter = new CheckBoxAdapter(TextMultiSelect.this, itemlist);
					mLvContent.setAdapter(mCheckBoxAdapter);

					mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Taps toggle the item and keep both strings consistent. Unchecking
							// value 5 turns contentText "3,5," into "3,". Checking appends "5,"
							// again.
							checkBoxListInfo = itemlist.get(position);

							if (checkBoxListInfo.isChecked()) {
								checkBoxListInfo.setChecked(false);
								contentText = contentText.replace(checkBoxListInfo.getValue()+ ",", "");
								showText = showText.replace(checkBoxListInfo.getText() + ",", "");
							} else {
								checkBoxListInfo.setChecked(true);
								contentText += checkBoxListInfo.getValue() + ",";								
								showText += checkBoxListInfo.getText() + ",";
							}

							itemlist.set(position, checkBoxListInfo);
							mCheckBoxAdapter.notifyDataSetChanged();
							System.out.println("contenttext--->"+contentText);
							System.out.println("showtext------>"+showText);
						}
					});

				}
				break;
			}
			loading.Hide();// 隐藏提示框
		}

	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:// 保存
			loading = new CommonLoading(this);// 提示框对象
			loading.Show("正在保存...");// 显示提示框

			idlist = "";
			namelist = "";
			// The list is rebuilt from the checked flags rather than from contentText, so the
			// saved values follow what the list shows.
			for (CommonMultiSelectInfo info : itemlist) {
				if (info.isChecked()) {//当前选中的值
					idlist+=info.getValue()+",";
					namelist+=info.getText()+",";
				}
			}
			try {
				// This drops the final comma, so "3,5," becomes "3,5". When nothing is checked,
				// the string is empty, substring(0, -1) throws, and the catch leaves both lists
				// empty.
				idlist=idlist.substring(0,idlist.length()-1);
				namelist=namelist.substring(0,namelist.length()-1);
			}catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			
			new Thread() {

				@Override
				public void run() {
					String returnStr = "";
					// Only "customers" and "linkman" are sent. For any other table name, returnStr
					// stays "", which does not match "success", "error_exists" or "error_notnull",
					// so message 2 is posted.
					if (tableName.equals("customers")) {
						returnStr = CustomersManager.UpdateInput(
								TextMultiSelect.this, indexId, fieldName,
								fieldText, idlist,
								handler);
					} else if (tableName.equals("linkman")) {
						returnStr = new LinkManManage().UpdateInput(
								TextMultiSelect.this, indexId, fieldName,
								idlist, handler);
					}

					// A null reply posts nothing, so the saving box stays shown. Codes 22 and 23
					// have no case in the handler, so they only hide the box.
					if (returnStr != null) {
						if (returnStr.equals("success")) {
							handler.sendEmptyMessage(1);
						} else if (returnStr.equals("error_exists")) {
							handler.sendEmptyMessage(22);
						} else if (returnStr.equals("error_notnull")) {
							handler.sendEmptyMessage(23);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			}.start();

			break;
		case R.id.btn_left:// 左上角返回按钮
			finish();
			break;
		case R.id.btn_right:// 右上角编辑按钮
			Intent intent = new Intent(this, EditCustomClassActivity.class);
			intent.putExtra("fieldname", fieldName);
			startActivityForResult(intent, 901);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code. Any child screen that returns
		// 901 makes the choices load again, and the existing showText is used to re-tick them.
		switch (resultCode) {
		case 901:// select操作编辑界面，点击返回后，值会有所改变，所以在重新加载数据
			loadData();
			break;
		}
	}
}
