/*
 * Shows the about screen with a back button registered through ActivityManagers and a fixed
 * version label, and reports the page's start and end to the analytics agent under one page name.
 */
package com.briravio;

import android.os.Bundle;
import android.widget.TextView;

import com.briravio.manager.ActivityManagers;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity {

	private final String mPageName = "AboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		iniView();
	}

	@Override
	public void iniView() {

		ActivityManagers.RegBackButton(this);
		TextView tv_version = (TextView) findViewById(R.id.about_versionText);
		tv_version.setText("版本：2.6.7 beta");
	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with onPageEnd in onPause under the same name, so each visible stretch of the
		// page is timed.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
