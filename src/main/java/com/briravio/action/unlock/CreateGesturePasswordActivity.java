/*
 * Walks the user through drawing a gesture twice. The view reports each finished stroke to
 * onPatternDetected, and the first accepted drawing is kept as a digit string in firstPattern. A
 * matching second drawing is handed to LockPatternUtils to be stored as a hash, and a lock flag is
 * written through DBManager. A mismatch throws away the first drawing, so both drawings must be
 * made again. On success the activity finishes with RESULT_OK.
 */
package com.briravio.action.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.GlobalApplication;
import com.briravio.common.MessageBox;
import com.briravio.manager.DBManager;
import com.briravio.manager.PublicViewManage;

import java.util.List;

/**
 * 创建手势密码：绘制两次相同的图案后保存，并打开手势锁
 */
public class CreateGesturePasswordActivity extends Activity implements
		LockPatternView.OnPatternListener {
	/**
	 * Strokes with fewer cells are rejected without touching firstPattern, so a 3-cell stroke only
	 * shows the too-short message.
	 */
	private static final int MIN_CELLS = 4;
	/**
	 * The preview ids are ordered by cell index, so PREVIEW[i] mirrors cell i of the 3×3 grid.
	 */
	private static final int[] PREVIEW = { R.id.gesturepwd_setting_preview_0,
			R.id.gesturepwd_setting_preview_1, R.id.gesturepwd_setting_preview_2,
			R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4,
			R.id.gesturepwd_setting_preview_5, R.id.gesturepwd_setting_preview_6,
			R.id.gesturepwd_setting_preview_7, R.id.gesturepwd_setting_preview_8 };
	private LockPatternView mLockView;
	private TextView mTvText;
	/**
	 * Digit string of the first accepted drawing; null means the next drawing is treated as a
	 * first drawing.
	 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_create);
		PublicViewManage.regTitleBar(this, "设置手势密码", "", null);
		PublicViewManage.hideRightButton(this);
		mTvText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockView.setOnPatternListener(this);
		mTvText.setText(R.string.lockpattern_recording_intro_header);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (pattern.size() < MIN_CELLS) {
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mTvText.setText(R.string.lockpattern_recording_incorrect_too_short);
			return;
		}
		String drawn = LockPatternUtils.patternToString(pattern);
		if (firstPattern == null) {
			firstPattern = drawn;
			showPreview(pattern);
			// Clearing also puts the view back into Correct mode, ready for the confirming stroke.
			mLockView.clearPattern();
			mTvText.setText(R.string.lockpattern_need_to_confirm);
		} else if (firstPattern.equals(drawn)) {
			GlobalApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
			DBManager.save(DBManager.FLAG_LOCK, "islock", "true");
			MessageBox.ToastOK(getString(R.string.lockpattern_pattern_confirmed_header));
			setResult(RESULT_OK);
			finish();
		} else {
			// Going back to null makes the next drawing count as a first drawing again. The wrong
			// stroke stays on screen in red until the next touch-down clears it.
			firstPattern = null;
			showPreview(null);
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mTvText.setText(R.string.lockpattern_resettings_two_password);
		}
	}

	/** 上方的 3×3 小图显示第一次绘制的图案 */
	private void showPreview(List<LockPatternView.Cell> pattern) {
		// Cell indices are the single digits 0 to 8, so a plain contains test finds each drawn
		// cell. A null pattern gives an empty string, which resets all nine preview cells.
		String drawn = pattern == null ? "" : LockPatternUtils.patternToString(pattern);
		for (int i = 0; i < 9; i++) {
			findViewById(PREVIEW[i]).setBackgroundResource(drawn.contains(String.valueOf(i))
					? R.drawable.gesture_create_grid_selected : R.drawable.gesture_create_grid_bg);
		}
	}
}
