// Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a worker thread. With autoResume a partial file is continued with a Range
 * request; with autoRename the file takes the name the server gives in Content-Disposition.
 */
public class HttpUtils {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, so a download cannot be cancelled, unlike xUtils, which returns an
	 * HttpHandler for that.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(target);
					file.getParentFile().mkdirs();
					long done = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (done > 0)
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					int code = conn.getResponseCode();
					if (code == 416) {
						conn.disconnect();
						finish(callBack, file);
						return;
					}
					if (code != 200 && code != 206) {
						fail(callBack, new HttpException(code, "HTTP " + code));
						return;
					}
					if (code == 200)
						done = 0;
					String disposition = conn.getHeaderField("Content-Disposition");
					if (autoRename && disposition != null && disposition.contains("filename=")) {
						String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "");
						file = new File(file.getParentFile(), name);
					}
					final long total = done + conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, done > 0);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						final long current = done;
						// Progress is posted after every read of up to 8192 bytes, unlike xUtils,
						// which limits onLoading calls to the callback's rate.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current, false);
							}
						});
					}
					out.close();
					in.close();
					finish(callBack, file);
				} catch (Exception e) {
					fail(callBack, new HttpException(e));
				}
			}
		}.start();
	}

	private void finish(final RequestCallBack<File> callBack, final File file) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(file));
			}
		});
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, String.valueOf(error.getMessage()));
			}
		});
	}
}
