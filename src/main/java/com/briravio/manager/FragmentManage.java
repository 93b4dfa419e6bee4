/*
 * Closes a filter Fragment by removing it through its own FragmentManager, then puts the matching
 * PopupButton back to normal. Each step is skipped when its object is missing.
 */
package com.briravio.manager;

import android.support.v4.app.Fragment;

import com.briravio.view.PopupButton;

/**
 * 筛选菜单 Fragment 的管理
 */
public class FragmentManage {

	/**
	 * 关闭筛选菜单，并把对应的按钮恢复为正常状态
	 */
	public static void remove(Fragment fragment, PopupButton button) {
		if (fragment.getFragmentManager() != null) {
			// commitAllowingStateLoss lets the removal go through even after the host has saved
			// its state, where commit would throw.
			fragment.getFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
		if (button != null) {
			button.setNormal();
		}
	}
}
