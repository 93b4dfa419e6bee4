/*
 * Shows toasts through the application context and posts messages to a Handler. Toasts are either
 * plain Toast.makeText ones or a custom layout with an optional icon. ShowToast, ToastOK and
 * ToastError route into Toast with icons 0, 1 and 2 in the default style. The custom toast
 * inflates toast or toast_blue and shows at the bottom, 90 pixels up.
 */
package com.briravio.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.R;

/**
 * 自定义Toast
 */
public class MessageBox {
	/**
	 * 普通消息
	 * 
	 * @param str
	 */
	public static void ShowToast(String str) {
		Toast(str, 0, 1);
	}

	/**
	 * 成功消息
	 * 
	 * @param str
	 */
	public static void ToastOK(String str) {
		Toast(str, 1, 1);
	}

	/**
	 * 失败消息
	 * 
	 * @param str
	 */
	public static void ToastError(String str) {
		Toast(str, 2, 1);
	}

	/**
	 * 简单吐丝
	 * 
	 * @param str
	 */
	public static void shortToast(String str) {
		Toast.makeText(GlobalApplication.getInstance(), str, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 长吐丝
	 * 
	 * @param str
	 */
	public static void longToast(String str) {
		Toast.makeText(GlobalApplication.getInstance(), str, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 自定义谈窗
	 * 
	 * @param str
	 *            显示内容
	 * @param imgID
	 *            显示图标
	 * @param styleID
	 *            显示样式，1为默认样式，其他为蓝色样式
	 */
	public static void Toast(String str, int imgID, int styleID) {
		int imgres = 0;
		// Only codes 1 and 2 pick an image; code 0 means no icon is shown.
		switch (imgID) {
		case 0:
			break;
		case 1:
			imgres = R.drawable.ok2;
			break;
		case 2:
			imgres = R.drawable.errortips;
			break;
		case 3:
			break;
		case 4:
			break;
		}

		// 前提获得Context
		Context context = GlobalApplication.getInstance();
		// 因为不是在Activity中创建，使用LayoutInflater.from将layout对象转换为View
		int layoutid = styleID == 1 ? R.layout.toast : R.layout.toast_blue;
		View layout = LayoutInflater.from(context).inflate(layoutid, null);

		if (imgID != 0) {
			ImageView img = (ImageView) layout.findViewById(R.id.icon);
			img.setImageResource(imgres);
			img.setVisibility(View.VISIBLE);
		}

		TextView textView = (TextView) layout.findViewById(R.id.text);
		textView.setText(str);

		Toast toast = new Toast(context);
		// Every custom toast uses the short duration, whatever method the caller used.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.setGravity(Gravity.BOTTOM, 0, 90); // 设置toast显示的位置
		toast.show();
	}


	/**
	 * 向 handler 发送消息
	 */
	public static void PostToHandler(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * obtainMessage takes a Message from the pool with obj set, so the receiving handler reads the
	 * string from msg.obj.
	 */
	public static void PostToHandler(Handler handler, int what, String obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}
}
