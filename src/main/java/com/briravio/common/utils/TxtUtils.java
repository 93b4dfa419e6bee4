/*
 * Reads and writes one UTF-8 text file in the app's internal files directory, named when the
 * object is built. It also holds two static helpers: readText, which read depends on, and a
 * display-name chooser. IO failures are printed and turned into false or an empty string rather
 * than thrown.
 */
package com.briravio.common.utils;

import com.briravio.common.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读写应用私有目录下的文本文件
 */
public class TxtUtils {
	private File file;

	public TxtUtils(String fileName) {
		file = new File(GlobalApplication.getInstance().getFilesDir(), fileName);
	}

	public boolean create() {
		try {
			// Returns false when the file already exists, as well as on an IOException.
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean delete() {
		return file.delete();
	}

	public void write(String str) {
		try {
			// FileOutputStream truncates the file first, so write replaces the whole content.
			FileOutputStream out = new FileOutputStream(file);
			out.write(str.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读出输入流的全部内容（UTF-8），读完后关闭它
	 */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read returns -1. Decoding happens once at the end, so a
		// multi-byte character split across two chunks stays intact.
		while ((n = in.read(buf)) != -1)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * 读取文件内容，文件不存在时返回 ""
	 */
	public String read() {
		// A missing file, an empty file and a read error all give the empty string.
		if (!file.exists())
			return "";
		try {
			return readText(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 显示名：有真实姓名时用真实姓名，否则用用户名
	 */
	public static String getName(String realname, String username) {
		// A null or empty realname falls back to username, which is returned as is, even when
		// null.
		return realname == null || realname.length() == 0 ? username : realname;
	}
}
