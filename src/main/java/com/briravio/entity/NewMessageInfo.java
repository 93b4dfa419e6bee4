package com.briravio.entity;

/**
 * 消息数量信息
 * 
 *
 */
public class NewMessageInfo {
	//今日生日联系人数
	private int birthdaycount;
	//系统消息数量
	private int sysmsgcount;
	//日程数量
	private int noticecount;
	//检查时间
	private String checktime;
	//交易数量
	private int dealcount;
	//今日随机消息数量
	private int permsgcount;
	//今日待加入的任务数量
	private int waittaskcount;
	
	
	/**
	 * @return the waittaskcount
	 */
	public int getWaittaskcount() {
		// All counts default to 0 and checktime to null until set. Nothing here keeps the counts
		// consistent with each other or with checktime.
		return waittaskcount;
	}
	/**
	 * @param waittaskcount the waittaskcount to set
	 */
	public void setWaittaskcount(int waittaskcount) {
		this.waittaskcount = waittaskcount;
	}
	/**
	 * @return the birthdaycount
	 */
	public int getBirthdaycount() {
		// Counts are plain ints with no range check, so a negative value is stored as given.
		return birthdaycount;
	}
	/**
	 * @param birthdaycount the birthdaycount to set
	 */
	public void setBirthdaycount(int birthdaycount) {
		this.birthdaycount = birthdaycount;
	}
	/**
	 * @return the dealcount
	 */
	public int getDealcount() {
		return dealcount;
	}
	/**
	 * @param dealcount the dealcount to set
	 */
	public void setDealcount(int dealcount) {
		this.dealcount = dealcount;
	}
	/**
	 * @return the permsgcount
	 */
	public int getPermsgcount() {
		return permsgcount;
	}
	/**
	 * @param permsgcount the permsgcount to set
	 */
	public void setPermsgcount(int permsgcount) {
		this.permsgcount = permsgcount;
	}
	/**
	 * @return the sysmsgcount
	 */
	public int getSysmsgcount() {
		return sysmsgcount;
	}
	/**
	 * @param sysmsgcount the sysmsgcount to set
	 */
	public void setSysmsgcount(int sysmsgcount) {
		this.sysmsgcount = sysmsgcount;
	}
	/**
	 * @return the noticecount
	 */
	public int getNoticecount() {
		return noticecount;
	}
	/**
	 * @param noticecount the noticecount to set
	 */
	public void setNoticecount(int noticecount) {
		this.noticecount = noticecount;
	}
	/**
	 * @return the checktime
	 */
	public String getChecktime() {
		// The check time is text and no format is enforced. Comparing it with other times needs
		// parsing.
		return checktime;
	}
	/**
	 * @param checktime the checktime to set
	 */
	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}
	
}
