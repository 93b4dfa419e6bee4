/*
 * Feeds a fixed list of fragments to a pager. When the list is null, it sends the user back to
 * ParentFrame and reports zero pages.
 */
package com.briravio.action.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briravio.action.home.ParentFrame;

import java.util.List;

public class WorkbenchAdapter extends FragmentPagerAdapter
{
	private Activity activity;

	private List<Fragment> fragmentList;
	
	//所要用到的activity和集合
	public WorkbenchAdapter(Activity activity, FragmentManager fm,
							List<Fragment> fragmentList)
	{
		super(fm);
		this.activity = activity;
		this.fragmentList = fragmentList;
	}
	
	/**
	 * A null or empty list yields null. Any other position goes straight to the list, so it must
	 * be below its size.
	 */
	@Override
	public Fragment getItem(int position) {
		if (fragmentList == null || fragmentList.size() == 0)
		{
			return null;
		}else{
			return fragmentList.get(position);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			count = fragmentList.size();			
		}catch (NullPointerException e){
			// Only a null list reaches this point. ParentFrame is started with CLEAR_TOP, and the
			// count stays 0.
			Intent i = new Intent(activity, ParentFrame.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
		}
		return count;
	}
	
}
