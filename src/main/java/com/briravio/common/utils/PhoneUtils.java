/*
 * Hands phone numbers, email addresses and web addresses to other apps through implicit intents.
 * All four go through start, which adds the new-task flag when the context is not an Activity.
 */
package com.briravio.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号、短信、邮件、网页
 */
public class PhoneUtils {

	public static void CallPhone(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void SendSMS(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
	}

	public static void SendEmail(Context context, String email) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}

	public static void OpenUrl(Context context, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK. Without it the platform throws.
		if (!(context instanceof android.app.Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
