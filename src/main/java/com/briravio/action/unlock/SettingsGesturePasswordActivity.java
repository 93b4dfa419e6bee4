/*
 * Shows the lock switch and the change-pattern row according to the flag stored in DBManager, and
 * routes clicks. Tapping the switch while the lock is on clears the stored pattern and the flag;
 * any other click opens CreateGesturePasswordActivity. The state is read again once that activity
 * returns, whatever its result.
 */
package com.briravio.action.unlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briravio.R;
import com.briravio.common.GlobalApplication;
import com.briravio.manager.DBManager;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.SwitchButton;

/**
 * 手势密码设置：打开时创建图案，关闭时清除图案；打开后可修改图案
 */
public class SettingsGesturePasswordActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_CREATE = 1;
	private SwitchButton mSbIsOpen;
	private View mRlChangePsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_settings);
		PublicViewManage.regTitleBar(this, "手势密码", "", null);
		PublicViewManage.hideRightButton(this);
		mSbIsOpen = (SwitchButton) findViewById(R.id.sb_is_open);
		mRlChangePsw = findViewById(R.id.rl_change_psw);
		mSbIsOpen.setOnClickListener(this);
		mRlChangePsw.setOnClickListener(this);
		showState();
	}

	private boolean isLockOn() {
		// Only the exact string "true" counts as on, so a missing value reads as off.
		return "true".equals(DBManager.get(DBManager.FLAG_LOCK, "islock"));
	}

	private void showState() {
		mSbIsOpen.setChecked(isLockOn());
		// The change row is hidden while the lock is off.
		mRlChangePsw.setVisibility(isLockOn() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sb_is_open && isLockOn()) {
			GlobalApplication.getInstance().getLockPatternUtils().clearLock();
			DBManager.remove(DBManager.FLAG_LOCK);
			showState();
		} else {
			// This is reached from the switch when the lock is off and from the change row. The
			// lock turns on only if the creation screen saves the flag.
			startActivityForResult(new Intent(this, CreateGesturePasswordActivity.class), REQUEST_CREATE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showState();
	}
}
