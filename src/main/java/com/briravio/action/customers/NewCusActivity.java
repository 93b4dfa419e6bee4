/*
 * Builds the new-customer screen: two fragment pages, one per customer kind, in a ViewPager under
 * two title tabs and a sliding cursor image. onCreate builds the view only when login info exists;
 * otherwise it hands over to CheckLogin. iniView must run iniImageCursor before iniViewPager,
 * because the page listener reads offset when it is created. Title clicks switch pages, and a page
 * selection recolors the titles, shows that page's save button and moves the cursor.
 */
package com.briravio.action.customers;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建客户
 */
public class NewCusActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private final String mPageName = "NewCusActivity";
	private ViewPager mVpContainer;
	private Button mBtnCorpSave, mBtnPersSave;
	private ImageView mIvCursor;
	private TextView mTvNewCorp, mTvNewPers;
	private int selectedColor, unSelectedColor;
	/**
	 * Left margin of the cursor within its half of the screen, set in iniImageCursor.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Index of the page the cursor sits on, used as the start of the next cursor animation.
	 */
	private int currIndex = 0;
	private List<Fragment> fragmentList;
	private final int PAGE_SIZE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcus_activity);
		if (UserManage.getUserLoginInfo() == null) {
			new ActivityManagers().CheckLogin(this);
		} else {
			iniView();
		}

	}

	@Override
	public void iniView() {
		selectedColor = getResources().getColor(R.color.blue);
		unSelectedColor = getResources().getColor(R.color.font);

		this.findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("新建客户");

		iniButtonTitle();
		iniImageCursor();
		iniViewPager();
	}

	/**
	 * 初始化新建客户类型切换按钮
	 */
	private void iniButtonTitle() {

		mBtnCorpSave = (Button) findViewById(R.id.btn_corp_save);
		mBtnPersSave = (Button) findViewById(R.id.btn_pers_save);
		mTvNewCorp = (TextView) findViewById(R.id.tv_new_corp);
		mTvNewPers = (TextView) findViewById(R.id.tv_new_pers);

		// 初始化默认选中
		mTvNewCorp.setTextColor(selectedColor);
		mTvNewPers.setTextColor(unSelectedColor);

		mTvNewCorp.setOnClickListener(this);
		mTvNewPers.setOnClickListener(this);
	}

	/**
	 * 初始化游标
	 */
	private void iniImageCursor() {
		mIvCursor = (ImageView) findViewById(R.id.iv_cursor);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvCursor
				.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor spans one page's share of the screen, for example 540 px on a 1080 px wide
		// display.
		params.width = dm.widthPixels / PAGE_SIZE;
		mIvCursor.setLayoutParams(params);
		int screenW = dm.widthPixels;
		// bmpW is not assigned in this class, so it is 0 here and the offset is a quarter of the
		// width: (1080 / 2 - 0) / 2 = 270.
		offset = (screenW / PAGE_SIZE - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 将当前照片移动到偏移位置
		mIvCursor.setImageMatrix(matrix);
	}

	/**
	 * 初始化ViewPager
	 */
	private void iniViewPager() {
		mVpContainer = (ViewPager) findViewById(R.id.vp_container);
		// A limit of 2 with only two pages keeps both fragments alive, so input on the hidden form
		// persists while switching.
		mVpContainer.setOffscreenPageLimit(PAGE_SIZE);
		fragmentList = new ArrayList<Fragment>();
		// Each fragment receives the save button that onPageSelected shows only while that
		// fragment's page is current.
		fragmentList.add(new NewCusFragment(mBtnCorpSave, 1, true));
		fragmentList.add(new NewCusFragment(mBtnPersSave, 2, false));
		mVpContainer.setAdapter(new NewCusFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mVpContainer.setCurrentItem(0);
		mVpContainer.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * ViewPager切换监听事件
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is built, after iniImageCursor; with offset 270 and bmpW
		 * 0 it is 540, one cursor width per page.
		 */
		int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The animation is built from the old currIndex before that field is updated, so going
			// from page 0 to page 1 translates from 0 to 540.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mIvCursor.startAnimation(animation);
			switch (index) {
			case 0:
				mTvNewCorp.setTextColor(selectedColor);
				mTvNewPers.setTextColor(unSelectedColor);
				mBtnCorpSave.setVisibility(View.VISIBLE);
				mBtnPersSave.setVisibility(View.GONE);
				break;
			case 1:
				mTvNewCorp.setTextColor(unSelectedColor);
				mTvNewPers.setTextColor(selectedColor);
				mBtnCorpSave.setVisibility(View.GONE);
				mBtnPersSave.setVisibility(View.VISIBLE);
				// Only the switch to the second page broadcasts this action.
				sendBroadcast(new Intent()
						.setAction("com.briravio.customers.NewCusFragment"));
				break;
			}
		}

	}

	/**
	 * 顶部按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Colors are set here as well as in onPageSelected, so clicking the tab already shown
		// still recolors it, even though the pager then reports no selection.
		case R.id.tv_new_corp:
			mTvNewCorp.setTextColor(selectedColor);
			mTvNewPers.setTextColor(unSelectedColor);
			mVpContainer.setCurrentItem(0);
			break;
		case R.id.tv_new_pers:
			mTvNewCorp.setTextColor(unSelectedColor);
			mTvNewPers.setTextColor(selectedColor);
			mVpContainer.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics agent under mPageName, in step with
		// resume and pause.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
