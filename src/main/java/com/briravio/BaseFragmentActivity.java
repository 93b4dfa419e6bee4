package com.briravio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含有 Fragment 的界面的基类，子类在 iniView 中初始化控件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * The saved fragments are not restored: they are built with this screen's views and
	 * listeners, which the system can't hand back when it recreates them, and onCreate builds
	 * them anew.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	public abstract void iniView();
}
