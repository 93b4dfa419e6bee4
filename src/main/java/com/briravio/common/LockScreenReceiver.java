/*
 * Opens the gesture-password unlock screen when the screen turns on, but only if the app is in the
 * foreground and the stored Lock/islock value is the string "true".
 */
package com.briravio.common;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briravio.action.unlock.UnlockGesturePasswordActivity;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.DBManager;

public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (ActivityManagers.isRunningForeground(context)
				&& "true".equals(DBManager.get("Lock", "islock"))
				&& Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Intent unlock = new Intent(context,
					UnlockGesturePasswordActivity.class);
			// This flag is required because a receiver's context is not an Activity.
			unlock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			unlock.putExtra("action", Constant.Unlock.UNLOCK);
			context.startActivity(unlock);
		}
	}

}
