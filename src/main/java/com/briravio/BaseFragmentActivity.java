package com.briravio;

import android.support.v4.app.FragmentActivity;

/**
 * 含有 Fragment 的界面的基类，子类在 iniView 中初始化控件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public abstract void iniView();
}
