/*
 * Holds one attachment's metadata with its md5 and, once known, a local file path. Only localPath
 * has a setter; the other fields have no writer in this class.
 */
package com.briravio.action.customers;

/**
 * 附件详情；下载完成后连同本地路径存入本地数据库
 */
public class AttachmentDetailModel {
	private int id;
	private int fid;
	private String filename;
	private String filetype;
	private long size;
	private String md5;
	private String createtime;
	/**
	 * Stays null until setLocalPath is called.
	 */
	private String localPath;

	public int getId() {
		return id;
	}

	public int getFid() {
		return fid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletype() {
		return filetype;
	}

	/** 大小，单位 KB */
	public long getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
