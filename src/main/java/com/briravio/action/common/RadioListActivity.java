/*
 * Shows a server-supplied list of text/value choices and returns the tapped one to the caller.
 * onCreate builds the title bar and list, then loadData fetches JSON on a background thread,
 * parses it into mItemList and posts a code to handler. On the main thread the handler either
 * installs a RadioListAdapter or shows the error and reload view. The caller supplies the "title",
 * "param" and "defaultValue" extras, and a tap sends back "text" and "value" with RESULT_CODE,
 * then finishes.
 */
package com.briravio.action.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.common.ServerURL;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;

import java.util.List;

public class RadioListActivity extends Activity implements View.OnClickListener {
	private ListView mLvContent;
	private RadioListAdapter mAdapter;
	/**
	 * Result code 0x7f (127) set with the returned intent when an item is chosen.
	 */
	public static final byte RESULT_CODE = 0x7f;
	/**
	 * Written by the loader thread before it posts code 1, then read on the main thread by the
	 * adapter and the click listener; each reload replaces it.
	 */
	private List<RadioListModel> mItemList;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors, including the -10008 sent below on a parse
			// failure; the reload view replaces the loading view instead of the loading view being
			// hidden.
			if(msg.what <= -10000){
				HttpManage.WriteCommonErrorInfo(msg.what,RadioListActivity.this);
				PublicViewManage.showReloading(RadioListActivity.this);
			}else{
				switch (msg.what) {
				case 1:
					mAdapter = new RadioListAdapter(RadioListActivity.this, mItemList, getIntent().getStringExtra("defaultValue"));
					mLvContent.setAdapter(mAdapter);					
					break;

				default:
					break;
				}
				PublicViewManage.hideLoading();
			}

		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		iniView();
		loadData(); 
	}
 
	private void iniView() { 
		PublicViewManage.regTitleBar(this, getIntent().getStringExtra("title"), "", this);
		PublicViewManage.hideRightButton(this);
		mLvContent = (ListView) findViewById(R.id.lv_content);		
		mLvContent.setOnItemClickListener(new ItemClickListener()); 
	}
	  
	 
	private void loadData() { 
		PublicViewManage.showLoadingView(this);
		new Thread(){
			public void run() {
				String url = ServerURL.Common.getRadioList(getIntent().getStringExtra("param"));
				String str = HttpManage
						.Get(RadioListActivity.this, url, handler);
				// A null body sends nothing from here, so any message then depends on what
				// HttpManage.Get posts to the handler.
				if (str != null) {  
					try {
						mItemList = new Gson().fromJson(str,
								new TypeToken<List<RadioListModel>>() {
								}.getType());
					} catch (JsonSyntaxException e) { 
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					
					// An empty or null list sets no adapter; it only hides the loading view.
					if (mItemList == null || mItemList.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1); 
					} 
				}
			};			
		}.start();
	} 
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("text", mItemList.get(position).getText());
			intent.putExtra("value", mItemList.get(position).getValue());
			setResult(RESULT_CODE, intent);
			finish();
		}
		
	}
 
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.iv_reloading:
			loadData();
			break;
		default:
			break;
		}
	}  
}
