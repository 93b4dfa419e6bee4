/*
 * Robolectric tests for the gesture lock: switching it on from the settings screens, asking for it
 * at start and when the screen turns on, and clearing it at logout. draw fakes a one-finger swipe
 * across a 3 by 3 grid. turnLockOn uses draw to set the pattern 0-1-2-5-8, which the other tests
 * then unlock with.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.briravio.action.home.MoreActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.action.unlock.CreateGesturePasswordActivity;
import com.briravio.action.unlock.SettingsGesturePasswordActivity;
import com.briravio.action.unlock.UnlockGesturePasswordActivity;
import com.briravio.manager.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class GestureLockTest extends AppTestCase {

	/** Draws through the cells (0..8, row by row) with one touch. */
	static void draw(View lockView, int... cells) {
		// Every event shares one timestamp, and each cell is hit at its centre. For cell 5 on a
		// 300-pixel square view, x = (5 % 3 + 0.5) * 100 = 250 and y = (5 / 3 + 0.5) * 100 = 150.
		long t = SystemClock.uptimeMillis();
		float w = lockView.getWidth() / 3f, h = lockView.getHeight() / 3f;
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
			lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
			// UP is sent at the last point, after that point's MOVE or DOWN, so a one-cell pattern
			// becomes DOWN followed by UP.
			if (i == cells.length - 1)
				lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Logs in and turns the lock on from More → 设置 → 手势密码 with the pattern 0-1-2-5-8. */
	static void turnLockOn() {
		LoginLogoutTest.logInAsDemo();
		MoreActivity more = launch(MoreActivity.class);
		shadowOf((ListView) more.findViewById(R.id.lv_content)).performItemClick(0);
		SettingsActivity settings = follow(more, SettingsActivity.class);
		shadowOf((ListView) settings.findViewById(R.id.lv_content)).performItemClick(0);
		SettingsGesturePasswordActivity gesture = follow(settings, SettingsGesturePasswordActivity.class);
		click(gesture, R.id.sb_is_open);
		CreateGesturePasswordActivity create = follow(gesture, CreateGesturePasswordActivity.class);
		View lockView = create.findViewById(R.id.gesturepwd_create_lockview);
		// A two-cell pattern is rejected with the four-point minimum message. A valid pattern must
		// then be drawn twice before the create screen finishes.
		draw(lockView, 0, 1);
		assertEquals("至少连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
		draw(lockView, 0, 1, 2, 5, 8);
		assertEquals("再次绘制图案进行确认", text(create, R.id.gesturepwd_create_text));
		draw(lockView, 0, 1, 2, 5, 8);
		assertTrue(create.isFinishing());
	}

	@Test
	public void aPatternDrawnTwiceTurnsTheLockOnAndUnlocksOnStart() {
		turnLockOn();
		// The on state is stored as the string true under the Lock/islock setting.
		assertEquals("true", DBManager.get("Lock", "islock"));

		ParentFrame frame = launch(ParentFrame.class);
		UnlockGesturePasswordActivity unlock = follow(frame, UnlockGesturePasswordActivity.class);
		View lockView = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		// A wrong pattern shows the fail tip and keeps the unlock screen open. The right pattern
		// finishes it.
		draw(lockView, 0, 3, 6, 7);
		assertEquals(View.VISIBLE, unlock.findViewById(R.id.gesturepwd_unlock_failtip).getVisibility());
		assertFalse(unlock.isFinishing());
		draw(lockView, 0, 1, 2, 5, 8);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void screenOnWithTheAppInFrontAsksToUnlock() {
		turnLockOn();
		// The faked task list puts ParentFrame on top, so the screen-on broadcast finds the app in
		// front. It then starts the unlock screen with the action extra unlock.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.briravio", ParentFrame.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor("the unlock screen", () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UnlockGesturePasswordActivity.class.getName());
		});
		assertEquals("unlock", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void logoutClearsTheLock() {
		turnLockOn();
		MoreActivity more = launch(MoreActivity.class);
		click(more, R.id.btn_login_out);
		click(latestDialog(), R.id.btn_right);
		// Logout removes the islock setting entirely and deletes the gesture.key file in the app's
		// files directory.
		assertEquals(null, DBManager.get("Lock", "islock"));
		assertFalse(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "gesture.key").exists());
	}
}
