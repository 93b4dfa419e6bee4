/*
 * Helper that makes an ImageView spin in place.
 */
package com.briravio.common.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 动画工具
 */
public class AnimUtill {

	/**
	 * 让加载图标围绕中心不停旋转
	 */
	public static void setRotateAnimation(ImageView view) {
		// The pivot at 0.5 of the view's own width and height turns it around its center. One full
		// turn per 1000 ms with a linear interpolator gives an even speed, repeated without end
		// until the view's animation is cleared.
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
	}
}
