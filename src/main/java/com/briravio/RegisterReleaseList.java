/*
 * Shows a fixed list of registration editions and returns the one the user taps to the calling
 * screen. onCreate runs iniView before iniData, and the order matters: iniData reads releaseValue
 * and sets the adapter on mLvContent, and both are set in iniView. A tap puts the chosen item's
 * "text" and "value" into a result intent, sets result code 1 and closes the screen, so the caller
 * receives the choice through its activity-result callback.
 */
package com.briravio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.adapter.ConfigFilesDetailAdapter;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.manager.ActivityManagers;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：版本下拉列表
 */
public class RegisterReleaseList extends BaseActivity {
private ListView mLvContent;
private ConfigFilesDetailAdapter mAdapter;
private List<ConfigFieldInfo> listitem;
/**
 * The "value" extra the caller passed in, or -1 when it is absent; it is handed to the adapter
 * together with the list.
 */
private int releaseValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_release_list);
		
		iniView();
		iniData();
	}

	@Override
	public void iniView() {
		ActivityManagers.regBackButton(this);
		((TextView)findViewById(R.id.tv_title)).setText("注册版本");
		// When the caller sends no "value" extra, -1 is used, and it matches none of the int
		// values in the list.
		releaseValue= getIntent().getIntExtra("value", -1);
		mLvContent= (ListView) findViewById(R.id.lv_content);
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i= new Intent();
				// position indexes listitem directly, so the adapter must show listitem in the
				// same order with no extra rows.
				i.putExtra("text", listitem.get(position).getText());
				i.putExtra("value", listitem.get(position).getValue());
				// Result code 1 is used rather than RESULT_OK (which is -1), so the caller must
				// test for 1 to detect a choice.
				RegisterReleaseList.this.setResult(1, i);
				RegisterReleaseList.this.finish();
			}
		});
	}
	
	private void iniData(){
		listitem= new ArrayList<ConfigFieldInfo>();
		// Each entry pairs its display text with an int value, and the list order is the display
		// order. The values rise 1, 2, 3, 5 … 500, and the tapped entry's value is returned
		// unchanged.
		listitem.add(new ConfigFieldInfo("个人版 (永久免费)", 1));
		listitem.add(new ConfigFieldInfo("团队版：2人使用 (永久免费)", 2));
		listitem.add(new ConfigFieldInfo("团队版：3人使用 (15天试用)", 3));
		listitem.add(new ConfigFieldInfo("团队版：5人使用 (15天试用)", 5));
		listitem.add(new ConfigFieldInfo("团队版：8人使用 (15天试用)", 8));
		listitem.add(new ConfigFieldInfo("团队版：10人使用 (15天试用)", 10));
		listitem.add(new ConfigFieldInfo("团队版：13人使用 (15天试用)", 13));
		listitem.add(new ConfigFieldInfo("团队版：15人使用 (15天试用)", 15));
		listitem.add(new ConfigFieldInfo("团队版：18人使用 (15天试用)", 18));
		listitem.add(new ConfigFieldInfo("团队版：20人使用 (15天试用)", 20));
		listitem.add(new ConfigFieldInfo("团队版：25人使用 (15天试用)", 25));
		listitem.add(new ConfigFieldInfo("团队版：30人使用 (15天试用)", 30));
		listitem.add(new ConfigFieldInfo("团队版：35人使用 (15天试用)", 35));
		listitem.add(new ConfigFieldInfo("团队版：40人使用 (15天试用)", 40));
		listitem.add(new ConfigFieldInfo("团队版：50人使用 (15天试用)", 50));
		listitem.add(new ConfigFieldInfo("团队版：60人使用 (15天试用)", 60));
		listitem.add(new ConfigFieldInfo("团队版：80人使用 (15天试用)", 80));
		listitem.add(new ConfigFieldInfo("团队版：100人使用 (15天试用)", 100));
		listitem.add(new ConfigFieldInfo("团队版：120人使用 (15天试用)", 120));
		listitem.add(new ConfigFieldInfo("团队版：150人使用 (15天试用)", 150));
		listitem.add(new ConfigFieldInfo("团队版：180人使用 (15天试用)", 180));
		listitem.add(new ConfigFieldInfo("团队版：200人使用 (15天试用)", 200));
		listitem.add(new ConfigFieldInfo("团队版：220人使用 (15天试用)", 220));
		listitem.add(new ConfigFieldInfo("团队版：250人使用 (15天试用)", 250));
		listitem.add(new ConfigFieldInfo("团队版：280人使用 (15天试用)", 280));
		listitem.add(new ConfigFieldInfo("团队版：300人使用 (15天试用)", 300));
		listitem.add(new ConfigFieldInfo("团队版：320人使用 (15天试用)", 320));
		listitem.add(new ConfigFieldInfo("团队版：350人使用 (15天试用)", 350));
		listitem.add(new ConfigFieldInfo("团队版：380人使用 (15天试用)", 380));
		listitem.add(new ConfigFieldInfo("团队版：400人使用 (15天试用)", 400));
		listitem.add(new ConfigFieldInfo("团队版：420人使用 (15天试用)", 420));
		listitem.add(new ConfigFieldInfo("团队版：450人使用 (15天试用)", 450));
		listitem.add(new ConfigFieldInfo("团队版：480人使用 (15天试用)", 480));
		listitem.add(new ConfigFieldInfo("团队版：500人使用 (15天试用)", 500));
		// The adapter receives the list, this context and the caller's current value.
		mAdapter= new ConfigFilesDetailAdapter(listitem, this, releaseValue);
		mLvContent.setAdapter(mAdapter);
	}
}
