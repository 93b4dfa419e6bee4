/*
 * Shows the items of one configured field as a list to pick from. onCreate reads action and
 * fieldname from the intent and starts LoadPageData. LoadPageData fetches and parses the field
 * config on a worker thread, stores its item list in itemlist and posts message 1. The handler
 * then builds the adapter over itemlist; picking a row in search mode opens the customer list
 * filtered by that item's value.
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
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.adapter.CusClassSelectAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.entity.ConfigFieldModel;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;

import java.util.List;

/**
 * 客户分类选择
 * @category 选择客户分类
 */
public class CusClassSelect extends Activity {
	private ConfigFieldModel model;
	private List<ConfigFieldInfo> itemlist;
	private ListView mLvContent;
	private CusClassSelectAdapter mAdapter;
	private UserLoginInfo userModel;
	private String action;
	private String fieldName;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message above the error range, not only 1, builds a fresh adapter over itemlist.
			// Both branches end by showing the list and hiding the loading layout.
			if (msg.what <= -10000)
				HttpManage.WriteCommonErrorInfo(msg.what, CusClassSelect.this, true);
			else {
				mAdapter = new CusClassSelectAdapter(itemlist,
						CusClassSelect.this);
				mLvContent.setAdapter(mAdapter);
			}
			
			mLvContent.setVisibility(View.VISIBLE);
			CusClassSelect.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cusclassselect_main);

		userModel = UserManage.getUserLoginInfo();
		Intent srcI = getIntent();
		action = srcI.getStringExtra("action");
		fieldName = srcI.getStringExtra("fieldname");


		mLvContent = (ListView) findViewById(R.id.lv_content);
		
		mLvContent.setOnItemClickListener(new ItemListener());
		
		LoadPageData();
	}

	private void LoadPageData() {
		new Thread() {
			@Override
			public void run() {
				String url = ServerURL.GetConfigFiles("", fieldName, null);
				String jsonStr = HttpManage
						.Get(CusClassSelect.this, url, handler);
				if (jsonStr != null) {
					try {
						model = new Gson().fromJson(jsonStr,
								ConfigFieldModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// JSON 解析错误
						handler.sendEmptyMessage(-10008);
						return;
					}

					// A null model or a null item list posts nothing, so the loading layout stays
					// visible.
					if (model != null && model.getItemlist() != null) {
						itemlist = model.getItemlist();
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ConfigFieldInfo m = itemlist.get(position);
			// Only the "search" action reacts to a tap; any other action leaves the screen as it
			// is.
			if (action.equals("search")) {
				Intent i = new Intent(CusClassSelect.this, CusActivity.class);
				i.putExtra("action", "search");
				// A team id of -1 always searches the "mycus" view. Otherwise the incoming
				// viewname is used, or "allcus" when none was passed.
				if (userModel.getTeamid() == -1) {
					i.putExtra("viewname", "mycus");
				} else {

					String viewname = getIntent().getStringExtra("viewname");
					// 判断视图
					if (viewname == null)
						viewname = "allcus";

					i.putExtra("viewname", viewname);
				}
				i.putExtra("fieldname", fieldName);
				i.putExtra("contentid", m.getValue());
				i.putExtra("contenttext", m.getText());
				startActivity(i);
			}
		}
	}
}
