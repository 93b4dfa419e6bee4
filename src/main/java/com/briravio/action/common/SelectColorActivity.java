/*
 * Lets the user pick one of the fixed colors from SelectColorAdapter and returns it with result
 * code 1. The list is built synchronously in iniView, so the loading view is shown and hidden at
 * once. A tap puts a "color" string and the adapter's "colorname" label on the result intent
 * before finishing.
 */
package com.briravio.action.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.manager.PublicViewManage;

public class SelectColorActivity extends BaseActivity {
	
	private SelectColorAdapter mAdapter;
	private ListView mLvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "选择颜色", "", null);
		PublicViewManage.hideRightButton(this);
		PublicViewManage.showLoadingView(this);
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mLvContent.setPadding(0,0,0,0);
		mLvContent.setSelector(R.drawable.list_item_selector);
		mLvContent.setAdapter(mAdapter = new SelectColorAdapter(SelectColorActivity.this));
		PublicViewManage.hideLoading();
		mLvContent.setOnItemClickListener(new ItemListener());
	}

	class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			String color = mAdapter.colorList.get(position)+"";
			color = color.replace("0xFF", "#");
			intent.putExtra("color", color);
			// The name is looked up from the same int at that position, so it matches the label
			// shown on the tapped row.
			intent.putExtra("colorname", mAdapter.getColorName(mAdapter.colorList.get(position)));
			setResult(1, intent);
			finish();
		}
		
	}
}
