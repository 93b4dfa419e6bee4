/*
 * Edits the share mode of one record: 0 not shared, 1 shared with everyone, 2 shared with chosen
 * members. onCreate reads the table, record id and current mode, then sets the switch and detail
 * views, loading members at once for mode 2. The switch and a bottom popup choose the mode. The
 * save button sends it on a background thread. The handler reacts on the UI thread to codes: 1
 * fills the member list, 10 returns the result and finishes, 11 reports a failed save, and -10000
 * or below shows error info. Each request opens the progress dialog, and every handled message
 * closes it.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.adapter.SelectUserRangeAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.Utils;
import com.briravio.entity.SelectUserRangeItemInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.view.SwitchButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 共享设置的页面
 */
public class ShareConfig extends Activity implements View.OnClickListener {
	private String tablename;
	private int indexid;
	/**
	 * Holds the mode 0, 1 or 2; it starts from the "contentid" extra and is overwritten on save
	 * before being returned as "contentid".
	 */
	private int shareid;
	/**
	 * Passed through unchanged into the result intent.
	 */
	private int clickindex;
	private ListView mListView;
	private SelectUserRangeAdapter mAdapter;
	private CustomProgressDialog progressDialog = null;

	// 存储服务器返回的可选成员列表
	private List<SelectUserRangeItemInfo> list = new ArrayList<SelectUserRangeItemInfo>();
	private LinearLayout mLlList;
	private TextView mTvShareDetail;
	private RelativeLayout mRlShareDetail;
	private Button mBtnShareDetail;
	private SwitchButton mSbShare;
	private BottomPopupWindow bottomWindow;

	/**
	 * content is the summary text returned after a save. sharerange is sent with every save, but
	 * only mode 2 assigns it.
	 */
	private String content = "";
	private String sharerange = "";

	// 通过文字显示共享的范围，并且设置按钮的id和文件文本
	public int[] buttonid = { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6 };
	public String[] buttontxt = { "共享给谁", "共享给所有人", "共享给指定成员", "", "", "", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shareconfig_main);
		ActivityManagers.RegBackButton(this);
		Intent srcintent = getIntent();
		tablename = srcintent.getStringExtra("tablename");
		indexid = srcintent.getIntExtra("indexid", 0);
		shareid = srcintent.getIntExtra("contentid", 0);
		clickindex = srcintent.getIntExtra("clickindex", 0);
		mSbShare = (SwitchButton) findViewById(R.id.sb_share);
		mLlList = (LinearLayout) findViewById(R.id.ll_list);
		mRlShareDetail = (RelativeLayout) findViewById(R.id.rl_share_detail);
		mTvShareDetail = (TextView) findViewById(R.id.tv_share_detail);
		mBtnShareDetail = (Button) findViewById(R.id.btn_share_detail);
		mBtnShareDetail.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.xListView1);
		mAdapter = new SelectUserRangeAdapter(list, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListViewonItemOnClickListener());
		
		System.out.println("共享IDshareid："+shareid);
		Log.i("ShareConfig", "共享IDshareid："+shareid);
		// Mode 2 loads the member list immediately so its checked states can be shown.
		switch (shareid) {
		case 0:
			mSbShare.setChecked(false);
			break;
		case 1:
			mSbShare.setChecked(true);
			mRlShareDetail.setVisibility(View.VISIBLE);
			mTvShareDetail.setText(buttontxt[1]);
			break;
		case 2:
			mSbShare.setChecked(true);
			mRlShareDetail.setVisibility(View.VISIBLE);
			mLlList.setVisibility(View.VISIBLE);
			mTvShareDetail.setText(buttontxt[2]);
			LoadPageData();
			break;
		default:
			break;
		}
		
		findViewById(R.id.btn_right).setOnClickListener(this);
		
		bottomWindow = new BottomPopupWindow(this, buttonid, buttontxt, this);
		// The listener is attached after the initial setChecked calls, so those calls reach no
		// listener and open no popup.
		mSbShare.setOnCheckedChangeListener(new SwitchButtonListener());
	}

	private void LoadPageData() {
		startProgressDialog("加载中...");
		new Thread() {
			public void run() {

				Type listType = new TypeToken<LinkedList<SelectUserRangeItemInfo>>() {
				}.getType();
				Gson gson = new Gson();
				// The member range is always requested for "customers" with indexid, whatever
				// tablename holds.
				String url = ServerURL.SelectUserRange("customers", indexid, null);
				String jsonStr = HttpManage.Get(ShareConfig.this, url, handler);

				if (jsonStr != null) {
					LinkedList<SelectUserRangeItemInfo> userList = gson.fromJson(jsonStr, listType);
					if (userList != null) {
						handler.obtainMessage(1, userList).sendToTarget();
					} else {
						// Message 0 matches no branch, so it only closes the progress dialog.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("handler" + msg.what);
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, ShareConfig.this);

			} else if (msg.what == 1) {
				list.clear();
				list.addAll((List<SelectUserRangeItemInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				
			} else if (msg.what == 11) {
				MessageBox.ToastError("保存失败，请重试！");
			} else if (msg.what == 10) {// 保存成功

				// The result goes both through setResult and directly to
				// CusDetailActivity.onReslut before finishing.
				Intent i = new Intent(ShareConfig.this, CusDetailActivity.class);
				i.putExtra("clickindex",clickindex);
				i.putExtra("contentid", shareid);
				i.putExtra("content", content);
				i.putExtra("fieldname", getIntent().getStringExtra("fieldname"));
				i.putExtra("shareback", "true");
				setResult(1, i);
				CusDetailActivity.onReslut(1, i);
				finish();
			}
			stopProgressDialog();
		};
	};
	

	/**
	 * An open dialog is reused and its hint is set only on creation: a save started while "加载中..."
	 * still shows keeps that text.
	 */
	private void startProgressDialog(String hint) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(hint);
		}

		progressDialog.show();
	}

	/**
	 * 停止对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next start build a new dialog with the new hint.
			progressDialog = null;
		}
	}
	
	/**
	 * 获取id
	 */
	private String getShareRangeIDList() {
		// Joins the ids of checked members in list order, e.g. checked users 5 and 8 build "5,8,",
		// and that trailing separator is passed to Utils.ClearLastStr.
		String idlist = "";
		for (SelectUserRangeItemInfo m : list) {
			if (m.isChecked()) {
				idlist += m.getUserid() + ",";
			}
		}
		return Utils.ClearLastStr(idlist, ",");
	}
	/**
	 * 获取名称
	 */
	private String getShareRangeNameList() {
		// Walks the same list in the same order as the ids, so names and ids line up.
		String idlist = "";
		for (SelectUserRangeItemInfo m : list) {
			if (m.isChecked()) {
				idlist += m.getShowname() + ",";
			}
		}
		return Utils.ClearLastStr(idlist, ",");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			mTvShareDetail.setText(buttontxt[1]);
			// Choosing "everyone" only hides the member list; checked states stay in memory.
			mLlList.setVisibility(View.GONE);
			
			bottomWindow.dismiss();
			break;
		case R.id.btn_2:
			mTvShareDetail.setText(buttontxt[2]);
			mLlList.setVisibility(View.VISIBLE);
			
			bottomWindow.dismiss();
			// Choosing specific members reloads the list, replacing any checks made before.
			LoadPageData();
			break;
		case R.id.btn_right:

			// The mode comes from the switch and label: off gives 0, on with the label exactly
			// buttontxt[1] gives 1, and any other label gives 2.
			if (!mSbShare.isChecked()) {
				shareid = 0;
				content = "未共享";
			} else if (mSbShare.isChecked() && mTvShareDetail.getText().toString().equals("共享给所有人")) {
				shareid = 1;
				content = "共享给所有人";
				if (mTvShareDetail.getText().toString().length() == 0) {
					Toast.makeText(ShareConfig.this, "请选择  共享给谁：", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				shareid = 2;
				sharerange = getShareRangeIDList();
				content = "共享给：" + getShareRangeNameList();
				// With no member checked, break leaves the switch before the dialog opens or any
				// request is sent.
				if (sharerange.equals("")) {
					MessageBox.ToastError("您还未选择任何成员！");
					break;
				}
			}

			startProgressDialog("正在保存...");
			new Thread() {
				public void run() {
					super.run();
					// A "success" reply posts 10; null or any other text posts 11, and the handler
					// keeps the page open.
					String url = ServerURL.SaveShare(tablename, indexid, shareid, sharerange, null);
					String returnStr = HttpManage.Get(ShareConfig.this, url, handler);
					if (returnStr == null) {
						handler.sendEmptyMessage(11);
					} else if (returnStr.equals("success")) {
						handler.sendEmptyMessage(10);
					} else {
						handler.sendEmptyMessage(11);
					}
				};
			}.start();

			break;
		case R.id.btn_share_detail:
			// Opens the mode popup at the bottom centre of the window that holds btn_right.
			bottomWindow.showAtLocation((View) findViewById(R.id.btn_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * listview的点击事件，切换成员的选中状态
	 */
	class ListViewonItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Flips the flag on the item itself; set writes the same object back before the
			// redraw.
			SelectUserRangeItemInfo m = list.get(arg2);
			if(m.isChecked()){
				m.setChecked(false);
			} else {
				m.setChecked(true);
			}
			list.set(arg2, m);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 共享开关的监听
	 */
	class SwitchButtonListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning the switch on shows the detail row and opens the popup to pick a mode.
			// Turning it off hides both rows, so a later save sends mode 0.
			if (isChecked) {
				mSbShare.setChecked(true);
				mRlShareDetail.setVisibility(View.VISIBLE);
				
				bottomWindow.showAtLocation((View) findViewById(R.id.btn_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				mSbShare.setChecked(false);
				mRlShareDetail.setVisibility(View.GONE);
				mLlList.setVisibility(View.GONE);
			}
		}
	}
}
