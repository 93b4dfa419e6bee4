/*
 * Holds the fields of a new follow-up to submit. The fields are public and Gson names the JSON
 * keys after them, so renaming a field changes the data sent.
 */
package com.briravio.action.follow;

/**
 * 新建跟进提交的数据，由 XObjectParsize 转为 JSON
 */
public class followParsize {
	public int cusid;
	public int custype;
	public int linkmodeid;
	public int linkmanid;
	public int followstageid;
	public String followtime;
	public String followResult;
	public int executeMode;
	public String executetime;
	public int priority;
	public String executeUserIDList;
	public String taskcontent;
	public int remindunit;
	public String remindnumstr;
	public boolean isAddGtask;
	/** 完成的待办任务节点（由待办任务新建跟进时） */
	public int tasknodeid;
	/** 定位时的地址和经纬度 */
	public String location_address;
	public String location_longitude;
	public String location_latitude;
}
