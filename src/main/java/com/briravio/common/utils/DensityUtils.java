/*
 * Converts density-independent units to pixels and reads the screen height and status bar height.
 */
package com.briravio.common.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
		// and 3 dp at 1.5 gives 4.5 + 0.5, truncated to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWindowsHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The platform dimen may not exist, in which case the lookup gives 0 and so does this
		// method.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
