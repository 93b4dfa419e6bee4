/*
 * Answers three network questions: whether the active connection is Wi-Fi, the public IP as the
 * server reports it, and the first local non-loopback IPv4 address. The public lookup runs on its
 * own new thread. Its only output is a message posted to the caller's Handler, so the caller must
 * read it in handleMessage.
 */
package com.briravio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.briravio.common.ServerURL;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络类型与 IP 地址
 */
public class NetWorkUtil {
	/**
	 * The what code under which getNetIp posts the IP string as msg.obj.
	 */
	public static final int MSG_NET_IP = 999;

	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, info is null and the method returns false instead of
		// throwing.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 向服务器查询本机的外网 IP，结果以 999 发给 handler
	 */
	public static void getNetIp(Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String ip = HttpUtils.Get("http://center." + ServerURL.hostName
						+ "/API/Android/GetIP.aspx").trim();
				// Only a non-empty reply that does not contain the text HTTP Error is posted. In
				// every other case no message is sent, so a caller waiting for one gets nothing.
				if (ip.length() > 0 && ip.indexOf("HTTP Error") == -1) {
					Message msg = handler.obtainMessage(MSG_NET_IP, ip);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 本机网卡上的第一个非回环 IPv4 地址
	 */
	public static String getMobileIpAddress() {
		try {
			// Interfaces and addresses are scanned in enumeration order, so the result is the
			// first IPv4 match found.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty string covers both cases: no matching address was found, or the scan threw.
		return "";
	}
}
