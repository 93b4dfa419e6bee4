/*
 * Builds a coloured bar from the app_msg layout, adds it across the top of an activity's content
 * and removes it after its style's duration. makeText fixes the activity, text, background and
 * duration. show adds the view and posts its removal on the view's own queue. Priority is only
 * stored for callers to read.
 */
package com.briravio.view.appmsg;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briravio.R;

/**
 * 显示在界面顶部的提示条，几秒后自动消失
 */
public class AppMsg {
	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;
	/**
	 * Alerts stay up for 5000 ms, and confirmations and info for 3000 ms.
	 */
	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, R.color.alert);
	public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, R.color.confirm);
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, R.color.info);

	private Activity activity;
	private View view;
	private int duration;
	private int priority;

	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		AppMsg msg = new AppMsg();
		msg.activity = context;
		msg.duration = style.duration;
		// The view is inflated with no parent, so show supplies its layout params.
		msg.view = context.getLayoutInflater().inflate(R.layout.app_msg, null);
		msg.view.setBackgroundResource(style.background);
		((TextView) msg.view.findViewById(android.R.id.message)).setText(text);
		return msg;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void show() {
		// Call show once per message, because a view can have only one parent.
		activity.addContentView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) view.getParent();
				// The null check skips the removal when the bar has already been detached.
				if (parent != null)
					parent.removeView(view);
			}
		}, duration);
	}
}
