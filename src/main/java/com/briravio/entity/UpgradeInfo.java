package com.briravio.entity;

/**
 * 升级信息
 * 
 *
 */
public class UpgradeInfo {
	
	//最新版本号
	private String versionno;
	//更新内容
	private String content;
	
	/**
	 * url, levelid and versionid have no comments. levelid is an int whose values are not defined
	 * here.
	 */
	private String url;
	private int levelid;
	/**
	 * versionid is an int, but versionno is text. Comparing versionno as strings puts "10" before
	 * "9".
	 */
	private int versionid;
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the levelid
	 */
	public int getLevelid() {
		return levelid;
	}
	/**
	 * @param levelid the levelid to set
	 */
	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}
	/**
	 * @return the versionid
	 */
	public int getVersionid() {
		return versionid;
	}
	/**
	 * @param versionid the versionid to set
	 */
	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}
	/**
	 * @return the versionno
	 */
	public String getVersionno() {
		return versionno;
	}
	/**
	 * @param versionno the versionno to set
	 */
	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
}
