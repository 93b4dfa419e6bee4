/*
 * Hosts a two-page task creation form, with tab titles above a ViewPager and a cursor image that
 * slides under the selected title. Both pages are NewGtasksFragment instances built with the
 * launching intent, a type of 1 or 2, and their own save button from this layout. Selecting a page
 * by swiping or by tapping a title leads to onPageSelected, which animates the cursor, recolors
 * the titles and shows only the current page's save button.
 */
package com.briravio.action.gtasks;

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
import com.briravio.action.customers.NewCusFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewGtasksActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView mTvNewFollowTask;//标题跟进 任务
	private TextView mTvNewCommonTask;//标题普通 任务
	private Button mBtnFollowTaskSave;//提交跟进 任务数据
	private Button mBtnCommonTaskSave;//提交普通 任务数据
	
	private ViewPager mVpContainer;
	private List<Fragment> fragmentList;
	
	private int offset=0;//动画图片偏移量
	private int currIndex=0;//当前页卡编号
	/**
	 * Only read, never assigned here, so offset and the page step use its default of 0.
	 */
	private int bmpW;//横线图片宽度
	private final int PAGE_SIZE = 2;//Page个数
	private ImageView mIvCursor;//动画图片
	private int selectedColor;
	private int unSelectedColor;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.newgtasks_activity);
		iniView();
		
	}

	@Override
	public void iniView() {
		// Colors load first because iniButtonTitle applies them; the buttons are found before
		// iniViewPager hands them to the fragments, and iniImageCursor runs before iniViewPager
		// because the page listener reads offset when it is created.
		selectedColor = getResources().getColor(R.color.blue);
		unSelectedColor = getResources().getColor(R.color.font);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("新建待办任务");
		iniButtonTitle();
		iniImageCursor();
		iniViewPager();
		
	}
	
	/**
	 * 初始化标题
	 */
	private void iniButtonTitle() {
		mBtnFollowTaskSave = (Button) findViewById(R.id.btn_follow_task_save);
		mBtnCommonTaskSave = (Button) findViewById(R.id.btn_common_task_save);
		mTvNewFollowTask = (TextView) findViewById(R.id.tv_new_follow_task);
		mTvNewCommonTask = (TextView) findViewById(R.id.tv_new_common_task);
		mTvNewFollowTask.setTextColor(selectedColor);
		mTvNewCommonTask.setTextColor(unSelectedColor);
		mTvNewFollowTask.setOnClickListener(this);
		mTvNewCommonTask.setOnClickListener(this);
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果
	 */
	private void iniImageCursor() {
		mIvCursor = (ImageView) findViewById(R.id.iv_cursor);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mIvCursor.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets an equal share: on a 1080-pixel-wide screen the cursor is 540 pixels wide.
		params.width = dm.widthPixels / PAGE_SIZE;
		mIvCursor.setLayoutParams(params);
		
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor image within its tab; with bmpW 0 on a 1080-pixel screen this is (540
		// - 0) / 2 = 270.
		offset = (screenW / PAGE_SIZE - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mIvCursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void iniViewPager() {
		mVpContainer = (ViewPager) findViewById(R.id.vp_container);
		// With two pages this keeps the off-screen form page retained, so input on one page
		// survives switching to the other.
		mVpContainer.setOffscreenPageLimit(PAGE_SIZE);
	    //将要分页显示的Fragment装入列表中
		fragmentList = new ArrayList<Fragment>();
		// Type 1 pairs the follow-up page with its save button and type 2 the common page with its
		// own, matching indices 0 and 1 used in onClick and onPageSelected.
		fragmentList.add(new NewGtasksFragment(mBtnFollowTaskSave,getIntent(),1));//第一个固定为新建跟进任务Fragment
		fragmentList.add(new NewGtasksFragment(mBtnCommonTaskSave,getIntent(),2));//第二个固定为新建普通任务Fragment
		
	    //初始化数据
		mVpContainer.setAdapter(new NewCusFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mVpContainer.setCurrentItem(0);
		mVpContainer.setOnPageChangeListener(new PageChangeListener());
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_new_follow_task://跟进任务
			mTvNewFollowTask.setTextColor(selectedColor);
			mTvNewCommonTask.setTextColor(unSelectedColor);
			mVpContainer.setCurrentItem(0);
			break;
		case R.id.tv_new_common_task://普通任务
			mTvNewFollowTask.setTextColor(unSelectedColor);
			mTvNewCommonTask.setTextColor(selectedColor);
			mVpContainer.setCurrentItem(1);
			break;
		}
	}
	
	//切换 标题 内容 
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Fixed when the listener is created: offset 270 and bmpW 0 give 540, one full tab width
		 * on a 1080-pixel screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int index) {
			// Moves from the previous tab's position to the new one, such as 0 to 540 going from
			// page 0 to 1; currIndex is updated afterwards so the next animation starts where this
			// one ends.
			Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);// true;图片停在动画结束位置
			animation.setDuration(300);
			mIvCursor.startAnimation(animation);//显示动画
			switch (index) {
			case 0:
				mTvNewFollowTask.setTextColor(selectedColor);
				mTvNewCommonTask.setTextColor(unSelectedColor);
				// Only the save button handed to the visible page's fragment can be pressed.
				mBtnFollowTaskSave.setVisibility(View.VISIBLE);
				mBtnCommonTaskSave.setVisibility(View.GONE);
				break;
			case 1:
				mTvNewFollowTask.setTextColor(unSelectedColor);
				mTvNewCommonTask.setTextColor(selectedColor);
				mBtnFollowTaskSave.setVisibility(View.GONE);
				mBtnCommonTaskSave.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}

}
