/*
 * Serves a fixed list of fragments to a view pager by position.
 */
package com.briravio.action.customers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新建页面中左右切换的各个 Fragment
 */
public class NewCusFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public NewCusFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	/**
	 * FragmentPagerAdapter asks for a position only while its FragmentManager holds no fragment
	 * for it, so the list order must stay matched to the pages.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
