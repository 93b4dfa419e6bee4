/*
 * Holds one entry of an attachment list: file id, name, type, size and creation time, with plain
 * accessors.
 */
package com.briravio.action.customers;

public class AttachmentModel {
	private int fid;
	private String filename;
	private String filetype;
	/**
	 * AttachmentAdapter multiplies this by 1024 before formatting it.
	 */
	private long size;
	private String createtime;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
