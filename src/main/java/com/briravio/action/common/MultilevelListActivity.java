/*
 * Shows a screen titled from the "title" intent extra, with a save label on the title bar's right
 * button and this activity as the click listener.
 */
package com.briravio.action.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.manager.PublicViewManage;
import com.lidroid.xutils.ViewUtils;

public class MultilevelListActivity extends BaseActivity implements
		View.OnClickListener {

	private Intent mIntent;
	private HierarchyLocationAdapter mHierarchyAdapter;
	private RecyclerView mRvHierarchyLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multilevel_activity);
		// Runs after setContentView so that xUtils can bind annotated members to the inflated
		// layout.
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		mIntent = getIntent();
		PublicViewManage.regTitleBar(this, mIntent.getStringExtra("title"),
				getString(R.string.save), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			break;

		default:
			break;
		}
	}

}
