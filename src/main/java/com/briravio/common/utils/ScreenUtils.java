/*
 * Stores the screen size and density from one Activity in static fields. Until initScreen runs,
 * both sizes read as 0 and dp2px uses density 1. The values stay as they were at the last call.
 */
package com.briravio.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，initScreen 之后可用
 */
public class ScreenUtils {
	private static int screenW;
	private static int screenH;
	private static float density = 1;

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
		density = metrics.density;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}

	public static int dp2px(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// is 4.5, plus 0.5 is 5.0, which gives 5.
		return (int) (dp * density + 0.5f);
	}
}
