/*
 * Holds one document or folder entry: id, name, file type, size text and creation time. It is
 * Serializable, so it can be put in an Intent or Bundle extra.
 */
package com.briravio.action.document;

public class DocumentInfo implements java.io.Serializable {
	private int fid;
	private String fname;
	/**
	 * Empty for a folder, as DocumentAdapter reads it.
	 */
	private String filetype;
	/**
	 * Kept as text, unlike the numeric sizes of the attachment classes.
	 */
	private String filesize;
	private String createtime;

	public DocumentInfo() {
	}

	public DocumentInfo(int fid, String fname, String filetype, String filesize, String createtime) {
		this.fid = fid;
		this.fname = fname;
		this.filetype = filetype;
		this.filesize = filesize;
		this.createtime = createtime;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
