/*
 * Shows a settings list with one gesture-password entry and opens that entry's screen when it is
 * tapped. iniView sets up the title bar, fills the list, and then attaches the click listener and
 * adapter. The loading view is shown and hidden within that same call. onResume and onPause
 * bracket the visible period with page start and end events sent to the analytics agent.
 */
package com.briravio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briravio.action.unlock.SettingsGesturePasswordActivity;
import com.briravio.adapter.RemindAdapter;
import com.briravio.entity.MessageUIItemInfo;
import com.briravio.manager.PublicViewManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity{
private ListView mLvContent;
private List<MessageUIItemInfo> itemlist;
/**
 * This is the page name reported to analytics, so this screen's events are recorded under this
 * name.
 */
private final String mPageName= "MoreActivity";
/**
 * Serves both as the item's content and as the switch case label, so the label and the dispatch
 * stay in step through this one constant.
 */
private final String GESTURE_PASSWORD = "手势密码";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, getString(R.string.settings), "", null);
		PublicViewManage.hideRightButton(this);
		PublicViewManage.showLoadingView(this);
		itemlist= new ArrayList<MessageUIItemInfo>();
		itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_settings_gesture, GESTURE_PASSWORD, 0) );
		mLvContent= (ListView) findViewById(R.id.lv_content);
		mLvContent.setOnItemClickListener(new ItemListener());
		mLvContent.setAdapter(new RemindAdapter(itemlist,this));
		PublicViewManage.hideLoading();
	}
	
	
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
	
	class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A switch on a String compares with equals(); if the content were null, this line
			// would throw NullPointerException.
			switch (itemlist.get(position).getContent()) {
			case GESTURE_PASSWORD:{
				startActivity(new Intent(SettingsActivity.this, SettingsGesturePasswordActivity.class));
				break;
			}
			// Any other content is ignored.
			default:
				break;
			}
		}
	}
}
