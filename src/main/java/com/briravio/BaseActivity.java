/*
 * Abstract Activity base that adds one abstract iniView hook and no lifecycle code.
 */
package com.briravio;

import android.app.Activity;

/**
 * 所有界面的基类，子类在 iniView 中初始化控件
 */
public abstract class BaseActivity extends Activity {

	public abstract void iniView();
}
