/*
 * File helpers that work under one app folder on external storage. They create named subfolders on
 * demand, delete directory trees, name camera photo files by timestamp, and turn an image file
 * into the fields needed to upload it, optionally re-encoded as JPEG.
 */
package com.briravio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件及缓存目录工具，目录都在 SD 卡的 Kehu51 下
 */
public class FileUtils {

	private static File getAppDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Kehu51" + File.separator + name);
		// Creates any missing parent folders; the same path is returned whether the folder already
		// existed or was just made.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static void deleteAllFiles(File root) {
		// listFiles gives null when root is not a directory or cannot be read, so a plain file
		// skips the loop and is deleted below.
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteAllFiles(f);
				else
					f.delete();
			}
		}
		// Children are removed first because File.delete only removes empty directories.
		root.delete();
	}

	/**
	 * 附件的本地缓存目录
	 */
	public static String getFileCachePath(String fileName) {
		return getAppDir("cache").getAbsolutePath();
	}

	/**
	 * 拍照时照片保存的文件
	 */
	public static File getCameraPhotoFile() {
		// The name carries the time only to the second, so calls within the same second return the
		// same file.
		String name = "IMG_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ ".jpg";
		return new File(getAppDir("camera"), name);
	}

	/**
	 * 上传图片所需的参数：0 base64 内容，1 文件名，2 大小，3 类型，4 扩展名
	 * 
	 * @param compress
	 *            是否压缩为 JPEG 后再上传
	 */
	public static ArrayList<String> getImageFileParam(String path, boolean compress) {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File(path);
		byte[] data = readBytes(file);
		String name = file.getName();
		// The extension is the text after the last dot, lowercased: "a.PNG" gives "png", and a
		// name without a dot gives "".
		String extension = name.lastIndexOf('.') == -1 ? "" : name
				.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (compress) {
			// If decoding fails, the original bytes and extension are kept. On success the data
			// becomes JPEG at quality 80 and the extension becomes jpg, while the file name in
			// index 1 keeps its original extension.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				data = out.toByteArray();
				extension = "jpg";
			}
		}
		// NO_WRAP leaves out line breaks, so the base64 text is one unbroken string.
		list.add(Base64.encodeToString(data, Base64.NO_WRAP));
		list.add(name);
		list.add(String.valueOf(data.length));
		// The MIME type uses "jpeg" for jpg, so "jpg" gives image/jpeg while "png" gives
		// image/png. The size in index 2 is the byte count after any compression.
		list.add("image/" + (extension.equals("jpg") ? "jpeg" : extension));
		list.add(extension);
		return list;
	}

	private static byte[] readBytes(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Read errors are printed, and the bytes read up to that point are returned; a file that
		// cannot be opened yields an empty array.
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
