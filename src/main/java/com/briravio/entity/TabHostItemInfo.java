package com.briravio.entity;

import android.content.Intent;
import android.widget.RadioButton;

/**
 * 切换项
 * 
 *
 */
public class TabHostItemInfo {
	
  //切换项标题
	private String tab;
  //切换按钮
	private RadioButton button;
  //切换的意图
	private Intent intent;
	
	/**
	 * Keeps references to the button and intent, not copies, so changes through either are seen by
	 * every holder. No argument is checked for null.
	 */
	public TabHostItemInfo(String tab, RadioButton button,
			Intent intent) {
		super();
		this.tab = tab;
		this.button = button;
		this.intent = intent;
	}
	/**
	 * @return the tab
	 */
	public String getTab() {
		return tab;
	}
	/**
	 * @param tab the tab to set
	 */
	public void setTab(String tab) {
		this.tab = tab;
	}
	/**
	 * @return the button
	 */
	public RadioButton getButton() {
		return button;
	}
	/**
	 * @param button the button to set
	 */
	public void setButton(RadioButton button) {
		this.button = button;
	}
	/**
	 * @return the intent
	 */
	public Intent getIntent() {
		return intent;
	}
	/**
	 * @param intent the intent to set
	 */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
}
