/*
 * Lets the user tick team members and returns their ids and names to the caller. onCreate sets the
 * title bar, using 选择执行人 when no title is passed, then reads the current user's id and the
 * incoming idlist and calls iniData. iniData fetches and parses the member list into itemlist on a
 * worker thread and posts 1, 0 or an error code. On message 1 the handler drops the current user
 * from itemlist and binds a new adapter. Row taps flip checked flags, and the title bar's right
 * button joins the checked rows into the result with code 110.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.adapter.SelectUserRangeAdapter;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.Utils;
import com.briravio.entity.SelectUserRangeItemInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择成员
 *
 */
public class SelectUser extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Id of the logged-in user; its entry is removed from the fetched list so it is not offered as
	 * a choice.
	 */
	private int userid;

	/**
	 * Sent with the member request. A missing extra becomes "", so null never reaches the URL from
	 * here.
	 */
	private String idlist;
	private List<SelectUserRangeItemInfo> itemlist;
	private TextView mTvSelected;
	private ListView mLvContent;
	private SelectUserRangeAdapter mAdapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what <= -10000){
				// On error codes the reloading view is shown with a retry that reruns iniData;
				// hideLoading is not called on this path.
				HttpManage.WriteCommonErrorInfo(msg.what, SelectUser.this);
				PublicViewManage.showReloading(new View.OnClickListener() {
					public void onClick(View v) {
						iniData();
					}
				});
			}
			else {
				switch (msg.what) {
				case 1:
					// 列表中去掉当前登录用户
					for(int i=0;i<itemlist.size();i++){
						if(itemlist.get(i).getUserid() == userid){
							itemlist.remove(i);
							break;
						}
					}
					mAdapter = new SelectUserRangeAdapter(itemlist,
							SelectUser.this);
					try {
						mLvContent.setAdapter(mAdapter);
						mLvContent.setOnItemClickListener(SelectUser.this);
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}
					setTips(getSelectCount());
					break;

				default:
					break;
				}
				// Message 0, sent for an empty or null list, skips the switch cases and only
				// reaches this line.
				PublicViewManage.hideLoading();
			}
		};
	};

	/**
	 * 已选择ID字符串，比如：1,2,3,4
	 */
	private String currentSelectIdList = "";

	/**
	 * 已选择名称字符串，以逗号分隔
	 */
	private String currentSelectNameList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.module_selectuser_main);
		PublicViewManage.regTitleBar(
				this,
				getIntent().getStringExtra("title") == null ? "选择执行人" : getIntent()
						.getStringExtra("title"), "", this);

		userid = UserManage.getUserLoginInfo().getUserid();
		idlist = getIntent().getStringExtra("idlist");
		if (idlist == null) {
			idlist = "";
		}

		mTvSelected = (TextView) findViewById(R.id.tv_selected);
		mLvContent = (ListView) findViewById(R.id.lv_content);

		iniData();
	}

	private void iniData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {
				Type listType = new TypeToken<LinkedList<SelectUserRangeItemInfo>>() {
				}.getType();
				Gson gson = new Gson();
				String url = ServerURL.SelectUser(idlist, null);

				String jsonStr = HttpManage.Get(SelectUser.this, url, handler);
				if (jsonStr != null) {

					try {
						itemlist = gson.fromJson(jsonStr, listType);

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// JSON 解析错误
						handler.sendEmptyMessage(-10008);
						return;
					}

					// A null or empty list only hides the loading view.
					if (itemlist == null || itemlist.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}

					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private int getSelectCount() {
		int num = 0;
		for (SelectUserRangeItemInfo m : itemlist) {
			if (m.isChecked())
				num++;
		}
		return num;
	}

	private void setTips(int num) {
		mTvSelected
				.setText(Html.fromHtml("已选择 <font color=red>"
						+ String.valueOf(num) + "</font> 位成员"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// Nothing happens until itemlist has been loaded.
			if (itemlist != null) {

				for (SelectUserRangeItemInfo m : itemlist) {
					if (m.isChecked()) {
						// Checked users 4 and 9 build "4,9," before Utils.ClearLastStr is applied
						// with ",". The names are joined the same way from getShowname.
						currentSelectIdList = currentSelectIdList
								+ String.valueOf(m.getUserid()) + ",";
						currentSelectNameList = currentSelectNameList
								+ String.valueOf(m.getShowname()) + ",";
					}
				}
				currentSelectIdList = Utils.ClearLastStr(currentSelectIdList,
						",");
				currentSelectNameList = Utils.ClearLastStr(
						currentSelectNameList, ",");

				Intent i = new Intent();
				i.putExtra("idlist", currentSelectIdList);
				i.putExtra("namelist", currentSelectNameList);
				// Result code 110 carries both lists, and the activity finishes right after.
				this.setResult(110, i);
				this.finish();


			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Flips the tapped item's flag in place, then refreshes the rows and the count.
		SelectUserRangeItemInfo m = itemlist.get(position);
		if (m.isChecked())
			m.setChecked(false);
		else
			m.setChecked(true);
		itemlist.set(position, m);
		mAdapter.notifyDataSetChanged();
		setTips(getSelectCount());
	}
}
