/*
 * Unlock screen. Each finished stroke from the view is compared with the stored hash through
 * LockPatternUtils. A match closes the activity; a miss turns the stroke red and shows a failure
 * tip.
 */
package com.briravio.action.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.GlobalApplication;

import java.util.List;

/**
 * 解锁：绘制的图案与保存的一致时关闭本界面，否则显示错误提示
 */
public class UnlockGesturePasswordActivity extends Activity implements
		LockPatternView.OnPatternListener {
	private LockPatternView mLockView;
	private TextView mTvFailTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_unlock);
		mLockView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mTvFailTip = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		mLockView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (GlobalApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
			finish();
		} else {
			// The red mode lasts until the next touch-down clears the view, and the tip stays
			// visible once it has been shown.
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mTvFailTip.setText(R.string.lockpattern_need_to_unlock_wrong);
			mTvFailTip.setVisibility(View.VISIBLE);
		}
	}

	/** 未解锁前不能用返回键离开 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, while every other key goes to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
