/*
 * HTTP helpers built on HttpURLConnection: a network check, plus Get and Post, which both go
 * through one request method. Post form-encodes its pairs in UTF-8 into a body. request
 * percent-encodes the URL, applies 15-second timeouts, writes the body when there is one, and
 * reads the reply through TxtUtils.readText.
 */
package com.briravio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * HTTP 请求工具：从不返回 null，无响应时返回 ""，状态码不是 200 时返回 "HTTP Error 状态码"
 */
public class HttpUtils {
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String Get(String url) {
		return request(url, null);
	}

	public static String Post(String url, List<NameValuePair> list) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : list) {
				// Pairs are joined with '&': [a=1, b="x y"] gives "a=1&b=x+y", since URLEncoder
				// turns spaces into '+'. A null value is sent as an empty one.
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding fails, "" is returned and no request is made.
			return "";
		}
		return request(url, form.toString());
	}

	/**
	 * The app puts user text into query strings as it is: spaces and non-ASCII characters are
	 * percent-encoded (UTF-8) here, as Android's client does
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xff turns the signed byte into 0..255, so every UTF-8 lead or
			// continuation byte is at least 0x80 and gets escaped. Space, control bytes and DEL
			// are escaped too: "a b" becomes "a%20b" and "é" becomes "%C3%A9". Printable ASCII
			// such as '%', '?' and '&' is left as it is, so an already-encoded URL is not encoded
			// twice.
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f)
				sb.append('%').append(String.format("%02X", c));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null form switches the request to POST with a form body; null means a GET.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200 returns the error text without reading the body.
			if (code != HttpURLConnection.HTTP_OK)
				return "HTTP Error " + code;
			return TxtUtils.readText(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions such as timeouts or a malformed URL end up here and give "".
			return "";
		} finally {
			// The connection is released on every path, including the early returns above.
			if (conn != null)
				conn.disconnect();
		}
	}
}
