/*
 * Helpers for showing attachments: one maps a file extension to a drawable icon, and the other
 * turns a byte count into a short, readable size.
 */
package com.briravio.common.utils;

import com.briravio.R;

import java.text.DecimalFormat;

/**
 * 附件图标及大小显示
 */
public class AttachmentUtils {

	/**
	 * 按文件类型（扩展名）取图标
	 */
	public static int getFileTypeIcon(String fileType) {
		// The type is lowercased and every dot is stripped, so ".PDF" and "pdf" both become "pdf".
		// A null type becomes the empty string and falls through to the unknown icon.
		String type = fileType == null ? "" : fileType.toLowerCase().replace(".", "");
		switch (type) {
		case "apk":
			return R.drawable.ic_ft_apk;
		case "bmp":
			return R.drawable.ic_ft_bmp;
		case "doc":
			return R.drawable.ic_ft_doc;
		case "docx":
			return R.drawable.ic_ft_docx;
		case "htm":
		case "html":
			return R.drawable.ic_ft_html;
		case "jpg":
		case "jpeg":
		// gif shares the jpg icon.
		case "gif":
			return R.drawable.ic_ft_jpg;
		case "pdf":
			return R.drawable.ic_ft_pdf;
		case "png":
			return R.drawable.ic_ft_png;
		case "ppt":
			return R.drawable.ic_ft_ppt;
		case "pptx":
			return R.drawable.ic_ft_pptx;
		case "rar":
			return R.drawable.ic_ft_rar;
		case "txt":
			return R.drawable.ic_ft_txt;
		case "xls":
			return R.drawable.ic_ft_xls;
		case "xlsx":
			return R.drawable.ic_ft_xlsx;
		case "zip":
			return R.drawable.ic_ft_zip;
		default:
			return R.drawable.ic_ft_unknow;
		}
	}

	/**
	 * 字节数转为 B、KB、MB、GB
	 */
	public static String formatFileSize(long size) {
		// "#.##" keeps at most two decimals and drops trailing zeros: 1536 bytes gives 1.5KB,
		// 1048576 gives 1MB, and anything below 1024 prints as whole bytes, such as 512B.
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
