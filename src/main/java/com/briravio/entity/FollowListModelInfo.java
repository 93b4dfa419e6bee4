package com.briravio.entity;

import java.util.ArrayList;

/**
 * 跟进列表模型
 * 
 *
 */
public class FollowListModelInfo {

	//记录数
	private int recordcount;
	//记录范围
	private int rangeid;
	//跟进列表
	private ArrayList<FollowListItemInfo> iteamlist = new ArrayList<FollowListItemInfo>();
	
	
	/**
	 * @return the recordcount
	 */
	public int getRecordcount() {
		// The record count is set independently of iteamlist and can differ from iteamlist.size().
		return recordcount;
	}
	/**
	 * @param recordcount the recordcount to set
	 */
	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
	/**
	 * @return the rangeid
	 */
	public int getRangeid() {
		return rangeid;
	}
	/**
	 * @param rangeid the rangeid to set
	 */
	public void setRangeid(int rangeid) {
		this.rangeid = rangeid;
	}
	/**
	 * @return the iteamlist
	 */
	public ArrayList<FollowListItemInfo> getIteamlist() {
		// Returns the live list, which starts empty. It is only null if setIteamlist was given
		// null.
		return iteamlist;
	}
	/**
	 * @param iteamlist the iteamlist to set
	 */
	public void setIteamlist(ArrayList<FollowListItemInfo> iteamlist) {
		this.iteamlist = iteamlist;
	}
	
	
}
