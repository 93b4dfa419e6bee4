/*
 * Static helpers for the album screens: an extension test for image files, a media-store scan for
 * a newly written JPEG, and packing image files into a JSON request body.
 */
package com.briravio.action.album;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.briravio.common.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册相关工具
 */
public class Utility {

	/**
	 * 按扩展名判断是否为图片
	 */
	public static boolean isImage(String fileName) {
		// Case-insensitive and by suffix only, without reading the content: "IMG_1.JPG" passes,
		// while "a.webp" or a name with no extension does not.
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp");
	}

	/**
	 * 让媒体库收录新拍的照片，完成后回调 listener
	 */
	public static void scanMediaJpegFile(Context context, File file,
			MediaScannerConnection.OnScanCompletedListener listener) {
		// The MIME type is always given as image/jpeg, whatever the file's extension.
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
				new String[] { "image/jpeg" }, listener);
	}

	/**
	 * 把图片加入 JSON：imagelist 为数组，每项含 base64string、name、size、type、extension，
	 * imagetype 为图片所属的模块
	 */
	public static String putImageToJson(String json, ArrayList<String> photoPathList,
			int imageType) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray images = new JSONArray();
			for (String path : photoPathList) {
				// Indexes 0 to 4 of the returned list are read as base64 data, name, size, type
				// and extension.
				List<String> param = FileUtils.getImageFileParam(path, true);
				JSONObject image = new JSONObject();
				image.put("base64string", param.get(0));
				image.put("name", param.get(1));
				image.put("size", param.get(2));
				image.put("type", param.get(3));
				image.put("extension", param.get(4));
				images.put(image);
			}
			// put replaces any imagetype or imagelist key already in the input.
			obj.put("imagetype", imageType);
			obj.put("imagelist", images);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse or put failure the input string comes back unchanged, with no images
			// added.
			return json;
		}
	}
}
