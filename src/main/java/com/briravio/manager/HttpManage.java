/*
 * Sends HTTP GET and POST requests through HttpUtils and turns known error replies into negative
 * codes posted to a caller's Handler. Get and Post first check the network when a context is
 * given, then pass the reply body through reutrnTips. reutrnTips returns null for a recognised
 * error reply and passes any other body through unchanged. WriteCommonErrorInfo maps those same
 * codes to a toast, or for -10004 to a dialog that sends the user back to LoginActivity.
 * HttpRequestUrlToString keeps the last address in a static field for later calls. getResultObject
 * reads the integer result field from a JSON reply.
 */
package com.briravio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.briravio.LoginActivity;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.HttpUtils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import org.apache.http.NameValuePair;

public class HttpManage {
	/**
	 * The most recent dialog created for -10004.
	 */
	static MessageOkDialog dialog;

	/**
	 * 不带用户参数的接口地址（新建跟进、新建待办）
	 */
	public static String APIURL = "http://android.api." + ServerURL.hostName + "/API";

	/**
	 * 上一次 HttpRequestUrlToString 提交的地址，url 为 null 时沿用
	 */
	private static String lastRequestUrl;

	/**
	 * 输出常规错误信息
	 * 
	 * @param walt
	 * @param ac
	 */
	public static void WriteCommonErrorInfo(int walt, final Activity ac) {
		// Delegates with isparent set to false.
		WriteCommonErrorInfo(walt, ac, false);
	}

	public static void WriteCommonErrorInfo(int walt, final Activity ac,
			boolean isparent) {
		// A code without a case here, such as a normal reply code, produces no toast or dialog.
		switch (walt) {
		case -10000:
			MessageBox.shortToast("网络不可用，请检查手机配置！");
			break;
		case -10001:
			MessageBox.shortToast("连接服务器失败，请重试！");
			break;
		case -10002:
			MessageBox.shortToast("userid为空，错误，请退出重新登录或联系客服！");
			break;
		case -10003:
			MessageBox.shortToast("userkey文件不存在，错误，请退出重新登录或联系客服！");
			break;
		case -10004:
			// A one-element array lets the anonymous listener reach its own dialog, because the
			// dialog is assigned only after the listener is built and a local variable cannot
			// refer to itself in its initializer.
			final MessageOkDialog[] own = new MessageOkDialog[1];
			own[0] = new MessageOkDialog(ac, "错误", "身份验证失败，请重新登录！",
					"退出", new MessageDialogListener() {
						public void onClick(View v) {
							own[0].dismiss();
							// Finishing first removes the failed screen, so pressing back on the
							// login screen does not return to it.
							ac.finish();
							Intent i = new Intent(ac,
									LoginActivity.class);
							ac.startActivity(i);
						}
					});
			dialog = own[0];
			// A dialog cannot be attached to a window that is being torn down, so show is skipped
			// while the activity is finishing.
			if (!ac.isFinishing()) {
				dialog.show();
			}
			break;
		case -10005:
			MessageBox.shortToast("记录不存在或已被删除，请返回！");
			break;
		case -10006:
			MessageBox.shortToast("此客户不存在！");
			break;
		case -10007:
			MessageBox.shortToast("没有权限！");
			break;
		case -10008:
			MessageBox.shortToast("服务器错误，请联系客服！");
			break;
		}
	}

	/**
	 * Returns the reply body, or null when the network is down (the handler gets -10000) or when
	 * reutrnTips recognises an error. A null context skips the network check. The request runs on
	 * the calling thread, so callers run it off the main thread, as MessageManage does.
	 */
	public static String Get(Context context, String url, Handler handler) {
		String returnData = null;
		if (context != null && !HttpUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(-10000);
		} else {
			returnData = HttpUtils.Get(url);
			PrintDebugMsg.println("服务器端返回:" + returnData);
			returnData = reutrnTips(returnData, handler);
		}
		return returnData;
	}

	/**
	 * Same contract as Get, with list sent as form fields; the URL and reply are also printed for
	 * debugging.
	 */
	public static String Post(Context context, String url,
			List<NameValuePair> list, Handler handler) {
		String returnData = null;
		if (context != null && !HttpUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(-10000);
		} else {
			returnData = HttpUtils.Post(url, list);
			PrintDebugMsg.println("提交的URL：" + url);
			PrintDebugMsg.println("服务器返回内容：" + returnData);
			returnData = reutrnTips(returnData, handler);
		}
		return returnData;
	}

	/**
	 * An empty body means no reply and gives -10001. A body containing <html> in any letter case
	 * is taken as a server error page and gives -10008. Every other check needs an exact match;
	 * for example error:userkey-error gives -10004, which WriteCommonErrorInfo shows as the
	 * re-login dialog.
	 */
	private static String reutrnTips(String returnData, Handler handler) {
		if (returnData.equals("")) {
			handler.sendEmptyMessage(-10001);
			returnData = null;
		} else if (returnData.toLowerCase().indexOf("<html>") != -1) {
			handler.sendEmptyMessage(-10008);
			returnData = null;
		} else if (returnData.equals("error:userid-is-0")) {
			handler.sendEmptyMessage(-10002);
			returnData = null;
		} else if (returnData.equals("error:userkey-file-not-exists")) {
			handler.sendEmptyMessage(-10003);
			returnData = null;
		} else if (returnData.equals("error:userkey-error")) {
			handler.sendEmptyMessage(-10004);
			returnData = null;
		} else if (returnData.equals("error-null")) {
			handler.sendEmptyMessage(-10005);
			returnData = null;
		} else if (returnData.equals("error-customers-null")) {
			handler.sendEmptyMessage(-10006);
			returnData = null;
		} else if (returnData.equals("error-notpower")) {
			handler.sendEmptyMessage(-10007);
			returnData = null;
		}
		return returnData;
	}


	/**
	 * 以表单提交 JSON 数据：module、method、opertype、filename 和 data；url 为 null 时提交到上一次的地址
	 */
	public static String HttpRequestUrlToString(String data, String url,
			String module, String method, int opertype, String fileName,
			boolean isPost) {
		// The address is stored before the branch, so a GET call also changes the address that
		// later calls with a null url fall back to.
		if (url != null) {
			lastRequestUrl = url;
		}
		// A GET sends none of data, module, method, opertype or fileName.
		if (!isPost) {
			return HttpUtils.Get(lastRequestUrl);
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("module", module));
		// A null method or data is sent as an empty string, while module and fileName are sent as
		// given.
		list.add(new BasicNameValuePair("method", method == null ? "" : method));
		// opertype goes out as decimal text, for example 3 becomes "3".
		list.add(new BasicNameValuePair("opertype", opertype + ""));
		list.add(new BasicNameValuePair("filename", fileName));
		list.add(new BasicNameValuePair("data", data == null ? "" : data));
		return HttpUtils.Post(lastRequestUrl, list);
	}

	/**
	 * 取回复 {"result": n} 中的 n；没有回复为 -10001，无法解析为 -10008
	 */
	public static int getResultObject(String returnData) {
		// A reply containing "HTTP Error" anywhere counts as no reply, the same as null or empty.
		if (returnData == null || returnData.equals("")
				|| returnData.indexOf("HTTP Error") != -1) {
			return -10001;
		}
		try {
			// {"result": 1} returns 1. A reply that is not JSON, such as success, or one with no
			// integer result field makes getInt throw, which returns -10008.
			return new JSONObject(returnData).getInt("result");
		} catch (Exception e) {
			return -10008;
		}
	}
}
