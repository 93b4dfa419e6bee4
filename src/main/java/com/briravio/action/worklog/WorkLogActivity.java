/*
 * Shows the work log list in the content container and lets the user narrow it through three popup
 * filter menus (type, submitter, time) that open as fragments in the menu container. The filter
 * state lives in action, selection, selectUserId, startTime and endTime, and every change to it is
 * followed by replacing the list with a new WorkLogFragment built from those values. A filter
 * click first sets the button states, then removes the menu fragments, then toggles the requested
 * menu. A menu reports its choice through FragmentListener, which toggles the menu, stores the
 * choice and rebuilds the list. Switching tabs resets all filters.
 */
package com.briravio.action.worklog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.TimeIntervalFragment;
import com.briravio.fragment.menu.TypeFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.view.PopupButton;
import com.briravio.view.SegmentedRadioGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

@ContentView(R.layout.worklog_activity)
public class WorkLogActivity extends BaseFragmentActivity {
	/** 我的日志/抄送日志 */
	@ViewInject(R.id.srg_switch)
	private SegmentedRadioGroup mSrgSwitch;
	/** 我的日志 */
	@ViewInject(R.id.rbtn_my_log)
	private RadioButton mRbtnMyLog;
	/** 提交人的日志 */
	@ViewInject(R.id.rbtn_other_log)
	private RadioButton mRbtnOtherLog;

	/** 类型下拉框 */
	@ViewInject(R.id.pbtn_type)
	private PopupButton mPbtnType;
	/** 提交人下拉框 */
	@ViewInject(R.id.pbtn_member)
	private PopupButton mPbtnMember;
	/** 时间下拉框 */
	@ViewInject(R.id.pbtn_time)
	private PopupButton mPbtnTime;

	/** 菜单的父容器 */
	@ViewInject(R.id.ll_menu_container)
	private LinearLayout mLlMenuContainer;
	/** 日志的父容器 */
	@ViewInject(R.id.ll_content_container)
	private LinearLayout mLlContentContainer;

	public static boolean[] isChecked = new boolean[2];

	/**
	 * "my" selects the user's own logs and "tomy" the logs submitted to the user; it also picks
	 * which radio button is handed to each new WorkLogFragment.
	 */
	private String action = "my";
	private WorkLogFragment wlf;

	/**
	 * The show methods null these when they close a menu, but removeOtherFragment removes the
	 * fragments without nulling them, so a non-null field does not prove the menu is on screen.
	 */
	private TypeFragment tf;
	private DesMemberFragment dmf;
	private TimeIntervalFragment tif;

	private int selection;
	/**
	 * Reset to this same value of 3 on every tab switch, while iniView builds the first list with
	 * 0.
	 */
	private int selectUserId = 3;
	private String startTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);

		// Builds the initial list for the "my" tab with no type filter and empty start and end
		// times.
		wlf = new WorkLogFragment("my", 0, 0, "", "", mRbtnMyLog);
		ft.replace(R.id.ll_content_container, wlf);
		ft.commit();
	}

	@OnClick({ R.id.btn_back, R.id.btn_new, R.id.pbtn_type, R.id.pbtn_member,
			R.id.pbtn_time })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_new:
			startActivity(new Intent(this, NewWorkLogActivity.class));
			break;
		// Each filter click runs the same three steps in order: update the states of all three
		// buttons, remove the menu fragments, then toggle the clicked menu, so only one menu
		// occupies the menu container.
		case R.id.pbtn_type:// 类型
			modifyButtonState(mPbtnType, tf, 0);
			removeOtherFragment();
			showTypeFragment();
			break;
		case R.id.pbtn_member:// 提交人
			modifyButtonState(mPbtnMember, dmf, 1);
			removeOtherFragment();
			showMemberFragment();
			break;
		case R.id.pbtn_time:// 时间
			modifyButtonState(mPbtnTime, tif, 2);
			removeOtherFragment();
			showTimeFragment();
			break;
		}
	}

	@OnRadioGroupCheckedChange(R.id.srg_switch)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);

		// Filters from the previous tab are discarded before the new list is built, so the labels
		// and the values passed to WorkLogFragment start from their defaults.
		mPbtnType.setText("全部");
		selection = 0;

		mPbtnMember.setText("提交人");
		selectUserId = 3;

		mPbtnTime.setText("指定时间");
		endTime = "";
		startTime = "";

		switch (checkedId) {
		case R.id.rbtn_my_log:
			action = "my";
			mPbtnMember.setVisibility(View.GONE);

			wlf = new WorkLogFragment(action, selection, selectUserId,
					startTime, endTime, mRbtnMyLog);
			ft.replace(R.id.ll_content_container, wlf);
			ft.commit();
			break;
		case R.id.rbtn_other_log:
			action = "tomy";
			mPbtnMember.setVisibility(View.VISIBLE);

			wlf = new WorkLogFragment(action, selection, selectUserId,
					startTime, endTime, mRbtnOtherLog);
			ft.replace(R.id.ll_content_container, wlf);
			ft.commit();
			break;
		}

		// Any menu left open from the previous tab is closed after the new list is committed.
		hideFragmentMenu();
	}

	/**
	 * The type code picks the clicked button (0 type, 1 submitter, 2 time); that button flips
	 * between normal and pressed according to its isExpand flag, and the other two are forced to
	 * normal.
	 */
	private void modifyButtonState(PopupButton pbtn, Fragment fragment, int type) {
		switch (type) {
		case 0:// 点击的是类型
			if (mPbtnType.isExpand) {
				mPbtnType.setNormal();
			} else {
				mPbtnType.setPress();
			}
			mPbtnMember.setNormal();
			mPbtnTime.setNormal();
			break;
		case 1:// 点击的是提交人
			mPbtnType.setNormal();
			if (mPbtnMember.isExpand) {
				mPbtnMember.setNormal();
			} else {
				mPbtnMember.setPress();
			}
			mPbtnTime.setNormal();
			break;
		case 2:// 点击的是时间
			mPbtnType.setNormal();
			mPbtnMember.setNormal();
			if (mPbtnTime.isExpand) {
				mPbtnTime.setNormal();
			} else {
				mPbtnTime.setPress();
			}
			break;
		}
	}

	private void removeOtherFragment() {
		// Queues removal of every menu fragment held in a field in one transaction, including the
		// one about to be toggled.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		try {
			if (tf != null) {
				ft.remove(tf);
			}
			if (dmf != null) {
				ft.remove(dmf);
			}
			if (tif != null) {
				ft.remove(tif);
			}
			ft.commit();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	// 点击类型选项
	private void showTypeFragment() {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);

		// A new menu is built from the current selection when none is held or the button reports
		// expanded; otherwise the held menu is removed and the field cleared, so the next open
		// builds it afresh.
		if (tf == null || mPbtnType.isExpand) {
			tf = new TypeFragment(selection, "worklog", "typeid", mPbtnType,
					new FragmentListener());
			trans.replace(R.id.ll_menu_container, tf);
		} else {
			trans.remove(tf);
			tf = null;
		}
		trans.commit();
	}

	// 点击提交人选项
	private void showMemberFragment() {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (dmf == null || mPbtnMember.isExpand) {
			dmf = new DesMemberFragment(selectUserId, mPbtnMember, "sharecus",
					new FragmentListener());
			trans.replace(R.id.ll_menu_container, dmf);
		} else {
			trans.remove(dmf);
			dmf = null;
		}
		trans.commit();
	}

	// 点击时间选项
	private void showTimeFragment() {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (tif == null || mPbtnTime.isExpand) {
			tif = new TimeIntervalFragment(mPbtnTime, new FragmentListener());
			trans.replace(R.id.ll_menu_container, tif);
		} else {
			trans.remove(tif);
			tif = null;
		}
		trans.commit();
	}

	/**
	 * Removes any open menu and resets the type, submitter and time buttons.
	 */
	private void hideFragmentMenu() {
		removeOtherFragment();
		mPbtnType.setNormal();
		mPbtnMember.setNormal();
		mPbtnTime.setNormal();

	}

	/**
	 * Receives the choice made in a menu; any fragment that is neither a TypeFragment nor a
	 * DesMemberFragment is treated as the time menu.
	 */
	class FragmentListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {

			String quickTime = "";

			try {
				// type
				if (fragment instanceof TypeFragment) {
					// Calls the show method first so the menu is toggled, then stores the choice
					// and the button label.
					showTypeFragment();
					selection = bundle.getInt("selection");

					mPbtnType.setText(bundle.getString("text"));

				} else if (fragment instanceof DesMemberFragment) {

					showMemberFragment();
					selectUserId = bundle.getInt("selectuserid");
					mPbtnMember.setText(bundle.getString("text"));
				} else {

					showTimeFragment();

					quickTime = bundle.getString("quickTime");
					startTime = bundle.getString("startTime");
					endTime = bundle.getString("endTime");
					// A non-empty quickTime is shown as is; otherwise the range is joined with 至,
					// so start A and end B read "A至B".
					mPbtnTime.setText((quickTime.length() > 0) ? quickTime
							: startTime + "至" + endTime);

				}

			} catch (NullPointerException e) {

				// A null bundle or null quickTime ends here without rebuilding the list, although
				// any field assigned before the exception keeps its new value.
				e.printStackTrace();
				return;
			}

			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			trans.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);

			// The list is rebuilt from all current filters, not only the one just changed, so
			// choices made in other menus carry over.
			wlf = new WorkLogFragment(action, selection, selectUserId,
					startTime, endTime,
					action.equals("my") ? mRbtnMyLog : mRbtnOtherLog);
			trans.replace(R.id.ll_content_container, wlf);
			trans.commit();
		}

	}

	// 本activity销毁时需要做的操作
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CusActivity.clearDate();
	}

}
