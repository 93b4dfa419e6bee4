/*
 * Builds a view intent for an existing file so another app can open it. The intent is typed by the
 * MIME type the platform maps to the file's extension, and the caller starts it.
 */
package com.briravio.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 按文件类型生成用其他应用打开文件的 Intent
 */
public class OpenFileUtils {

	public static Intent openFile(Context context, String path) {
		File file = new File(path);
		// A missing file gives null, so callers must check the result before starting it.
		if (!file.exists())
			return null;
		String name = file.getName();
		// The extension is the text after the last dot, lowercased. For Report.PDF that is pdf,
		// and a name with no dot gives an empty extension.
		String extension = name.lastIndexOf('.') == -1 ? "" : name.substring(
				name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An extension with no known MIME type falls back to the wildcard type, so any app may
		// offer to handle the file.
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		return intent;
	}
}
