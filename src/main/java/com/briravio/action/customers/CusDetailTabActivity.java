/*
 * Shows one customer's details as a swipeable pager of embedded activities, with a radio-button
 * tab strip above it. onCreate first starts a LocalActivityManager. iniView then launches each
 * child activity through it and keeps the child's decor view in mViewList, which the inner adapter
 * hands to the ViewPager. Tab clicks and page swipes drive each other: onCheckedChanged moves the
 * indicator and the page, and onPageSelected checks the matching button and broadcasts which tab
 * is showing. A receiver registered in iniView rewrites the tab labels with counts and is
 * unregistered in onDestroy.
 */
package com.briravio.action.customers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.deal.DealActivity;
import com.briravio.action.follow.FollowActivity;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.common.CommonLoading;
import com.briravio.manager.ActivityManagers;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;

public class CusDetailTabActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private HorizontalScrollView mHsvNov;
	private RadioGroup mRgNov;
	private RadioButton mRbtnCusDetail, mRbtnLinkman, mRbtnFollow, mRbtnDeal;
	private TextView mTvTitle;
	private ImageView mIvNovFlag;
	/**
	 * Last x position of the tab indicator; every indicator animation starts from here, and
	 * onCheckedChanged refreshes it after animating.
	 */
	private float mNovFlag_X;
	private ViewPager mVpShow;
	private LocalActivityManager mManager;
	private ArrayList<View> mViewList;
	private MessageOkDialog mMessageOkDialog;
	private MessageDialog mMessageDialog;
	private CommonLoading mCommitDialog;
	private MyReceiver receiver;
	/**
	 * custype 1 adds the linkman page, which pushes follow and deal one index later: 0 detail, 1
	 * linkman, 2 follow, 3 deal, against 0 detail, 1 follow, 2 deal.
	 */
	private int custype, currPageIndex;
	/**
	 * intentBroadcast is reused; onPageSelected only swaps its action before each send.
	 */
	private Intent intent, intentBroadcast;
	private int cusid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customers_detail_tab);
		mCommitDialog = new CommonLoading(this);
		intent = getIntent();
		intentBroadcast = new Intent();
		custype = intent.getIntExtra("custype", 0);
		// The manager has to exist and receive dispatchCreate before iniView runs, since getView
		// starts the child activities through it.
		mManager = new LocalActivityManager(this, true);
		mManager.dispatchCreate(savedInstanceState);
		ActivityManagers.RegBackButton(this);
		ActivityManagers.RegBackHomeButton(this);
		iniView();
		iniListener();
	}

	private void iniView() {
		mTvTitle = (TextView) findViewById(R.id.textview_title_center);
		mTvTitle.setText(intent.getStringExtra("cusname"));
		mHsvNov = (HorizontalScrollView) findViewById(R.id.hsv_nov);
		mRgNov = (RadioGroup) findViewById(R.id.rg_nov);
		mRbtnCusDetail = (RadioButton) findViewById(R.id.rbtn_cus_detail);
		mRbtnLinkman = (RadioButton) findViewById(R.id.rbtn_linkman);
		mRbtnFollow = (RadioButton) findViewById(R.id.rbtn_follow);
		mRbtnDeal = (RadioButton) findViewById(R.id.rbtn_deal);
		mIvNovFlag = (ImageView) findViewById(R.id.iv_nov_flag);
		mViewList = new ArrayList<View>();

		// getIntent returns the same Intent object on each call, so this extra and each setClass
		// below all go into one shared intent, and every child activity is started with it as it
		// stands at that moment.
		intent.putExtra("loading", "true");
		/**
		 * 客户详情
		 */
		Intent intentTemp = getIntent();
		intentTemp.setClass(this, CusDetailActivity.class);
		intentTemp.putExtra("autoLoading", getIntent().getStringExtra(
				"cusdetail"));
		// Pages are added in tab order and the list index is the pager position, so this order
		// must match the radio buttons.
		mViewList.add(getView("CusDetail", intentTemp));

		if (custype == 1) {
			/**
			 * 联系人列表
			 */
			mViewList.add(getView("LinkManList",
					intent.setClass(this, LinkmanActivity.class)));
		}
		/**
		 * 历史联系
		 */
		intentTemp = getIntent();
		intentTemp.setClass(this, FollowActivity.class);
		intentTemp.putExtra("autoLoading",
				getIntent().getStringExtra("followlist"));
		mViewList.add(getView("FollowList", intentTemp));
		/**
		 * 成交订单
		 */
		mViewList.add(getView("DealList",
				intent.setClass(this, DealActivity.class)));

		mVpShow = (ViewPager) findViewById(R.id.vp_show);
		mVpShow.setAdapter(new ViewPageAdapter());
		// The linkman button's visibility is what getNovFlag_X and onCheckedChanged read to know
		// whether the linkman page exists, so it must follow custype.
		if (custype == 1) {
			mRbtnLinkman.setVisibility(View.VISIBLE);
		}
		// -1 means no start page was asked for; any other value sends the screen to the follow
		// tab.
		currPageIndex = getIntent().getIntExtra("currPageIndex", -1);
		if (currPageIndex != -1) {
			AnimationSet animSet = new AnimationSet(true);
			animSet.setFillBefore(true);
			animSet.setFillAfter(true);
			TranslateAnimation animTrans;
			int duration = 300;
			// 使动画的变化速度先慢再快然后慢
			AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();
			// Both branches end on the follow page (index 2 with linkman, 1 without), because the
			// later setCurrentItem overrides the one built from currPageIndex. The translation
			// runs from mNovFlag_X to that same value, so the indicator is only placed there, and
			// fillAfter keeps it in place.
			if (custype == 1) {
				mNovFlag_X = getResources().getDimension(R.dimen.rbtn_2_x);
				mVpShow.setCurrentItem(currPageIndex);
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_2_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(2);
			} else {
				mNovFlag_X = getResources().getDimension(R.dimen.rbtn_1_x);
				mVpShow.setCurrentItem(currPageIndex - 1);
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_1_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(1);
			}
			// Listeners are attached only in iniListener, after iniView, so this click checks the
			// follow button without running onCheckedChanged; the broadcast action is set here but
			// not sent.
			mRbtnFollow.performClick();
			intentBroadcast.setAction("com.briravio.activity.customers.FollowList");
		}
		// This receiver must stay paired with the unregisterReceiver call in onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briravio.cusdetail.updatetab");
		registerReceiver(receiver, filter);
	}

	private void iniListener() {
		mRgNov.setOnCheckedChangeListener(this);
		mVpShow.setOnPageChangeListener(this);
	}

	/**
	 * Maps the checked button to its indicator x. Follow and deal move one slot left when linkman
	 * is hidden, and 0 is returned when no button is checked.
	 */
	private float getNovFlag_X() {
		if (mRbtnCusDetail.isChecked()) {
			return getResources().getDimension(R.dimen.rbtn_0_x);
		} else if (mRbtnLinkman.isChecked()) {
			return getResources().getDimension(R.dimen.rbtn_1_x);
		} else if (mRbtnFollow.isChecked()) {
			if (mRbtnLinkman.getVisibility() == View.VISIBLE) {
				return getResources().getDimension(R.dimen.rbtn_2_x);
			} else {
				return getResources().getDimension(R.dimen.rbtn_1_x);
			}
		} else if (mRbtnDeal.isChecked()) {
			if (mRbtnLinkman.getVisibility() == View.VISIBLE) {
				return getResources().getDimension(R.dimen.rbtn_3_x);
			} else {
				return getResources().getDimension(R.dimen.rbtn_2_x);
			}
		}
		return 0;
	}

	/**
	 * Starts the child activity under the given id and returns its window's decor view, which is
	 * embedded in the pager as a page.
	 */
	private View getView(String id, Intent intent) {
		return mManager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the tabs' activities end with this one
		mManager.dispatchDestroy(isFinishing());
		unregisterReceiver(receiver);
	}

	/**
	 * Handles the update-tab broadcast by rewriting three tab labels with counts from its extras;
	 * Bundle.getInt gives 0 for a missing key.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			mRbtnLinkman.setText("联系人 (" + bundle.getInt("linkmancount") + ")");
			mRbtnFollow.setText("历史联系 (" + bundle.getInt("followcount") + ")");
			mRbtnDeal.setText("成交订单 (" + bundle.getInt("dealcount") + ")");
		}
	}

	/**
	 * Pages are prebuilt views, so the adapter only attaches and detaches them. Each view is its
	 * own key, which is why isViewFromObject compares by identity.
	 */
	private class ViewPageAdapter extends PagerAdapter {
		/**
		 * Removing a page only detaches its view; the view stays in mViewList, so instantiateItem
		 * can add it back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case animates from the stored mNovFlag_X to the checked button's x and switches the
		// pager to that page. The follow and deal targets move one slot left when linkman is
		// hidden.
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillBefore(true);
		animSet.setFillAfter(true);
		TranslateAnimation animTrans;
		int duration = 300;
		// 使动画的变化速度先慢再快然后慢
		AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();
		switch (checkedId) {
		case R.id.rbtn_cus_detail:
			animTrans = new TranslateAnimation(mNovFlag_X, getResources()
					.getDimension(R.dimen.rbtn_0_x), 0, 0);
			animTrans.setDuration(duration);
			animTrans.setInterpolator(adi);
			animSet.addAnimation(animTrans);
			mIvNovFlag.startAnimation(animSet);
			mVpShow.setCurrentItem(0);
			break;
		case R.id.rbtn_linkman:
			animTrans = new TranslateAnimation(mNovFlag_X, getResources()
					.getDimension(R.dimen.rbtn_1_x), 0, 0);
			animTrans.setDuration(duration);
			animTrans.setInterpolator(adi);
			animSet.addAnimation(animTrans);
			mIvNovFlag.startAnimation(animSet);
			mVpShow.setCurrentItem(1);
			break;
		case R.id.rbtn_follow:
			if (mRbtnLinkman.getVisibility() == View.VISIBLE) {
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_2_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(2);
			} else {
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_1_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(1);
			}
			break;
		case R.id.rbtn_deal:
			if (mRbtnLinkman.getVisibility() == View.VISIBLE) {
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_3_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(3);
			} else {
				animTrans = new TranslateAnimation(mNovFlag_X, getResources()
						.getDimension(R.dimen.rbtn_2_x), 0, 0);
				animTrans.setDuration(duration);
				animTrans.setInterpolator(adi);
				animSet.addAnimation(animTrans);
				mIvNovFlag.startAnimation(animSet);
				mVpShow.setCurrentItem(2);
			}
			break;
		default:
			break;
		}
		// The order matters here: mNovFlag_X is updated only after the animation used the old
		// value as its start. The scroll then moves the tab strip by the distance from slot 1. For
		// example, checking deal with linkman visible scrolls by rbtn_3_x minus rbtn_1_x, and
		// checking detail scrolls by a negative amount.
		mNovFlag_X = getNovFlag_X();
		mHsvNov.smoothScrollBy(
				(int) (mNovFlag_X - getResources().getDimension(
						R.dimen.rbtn_1_x)), 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the tab strip in step with swipes. performClick checks the matching button, and its
	 * onCheckedChanged calls setCurrentItem on the page already shown. The action string then
	 * tells listeners which tab is visible.
	 */
	@Override
	public void onPageSelected(int position) {
		// With linkman present, positions 0 to 3 map to detail, linkman, follow and deal; without
		// it, positions 0 to 2 map to detail, follow and deal.
		if (custype == 1) {
			switch (position) {
			case 0:
				mRbtnCusDetail.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.CusDetail");
				break;
			case 1:
				mRbtnLinkman.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.LinkManList");
				break;
			case 2:
				mRbtnFollow.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.FollowList");
				break;
			case 3:
				mRbtnDeal.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.DealList");
				break;
			}
		} else {
			switch (position) {
			case 0:
				mRbtnCusDetail.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.CusDetail");
				break;
			case 1:
				mRbtnFollow.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.FollowList");
				break;
			case 2:
				mRbtnDeal.performClick();
				intentBroadcast
						.setAction("com.briravio.activity.customers.DealList");
				break;
			}
		}
		// Sent after every selection with only the action set and no extras.
		sendBroadcast(intentBroadcast);
	}
}
