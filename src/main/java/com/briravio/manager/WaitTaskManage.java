/*
 * Maps a task state number to its display name, optionally wrapped in an HTML font tag with a
 * state colour.
 */
package com.briravio.manager;

/**
 * 待办任务管理工具类
 * 
 */
public class WaitTaskManage {
	/**
	 * 获取待办任务状态名称
	 * @param stateid 状态编号
	 * @param isColor 是否加入颜色
	 * @return
	 */
	public static String getStateText(int stateid,boolean isColor){
		// States outside 0 to 3 return the empty string.
		String reValue="";
		switch(stateid){
		// The coloured form is HTML markup and only shows colour where it is rendered as HTML.
		case 0:reValue=isColor?"<font color=#0066cc>进行中</font>":"进行中";break;
		case 1:reValue=isColor?"<font color=#999999>已取消</font>":"已取消";break;
		case 2:reValue=isColor?"<font color=#999900>未完成</font>":"未完成";break;
		case 3:reValue=isColor?"<font color=#009900>已完成</font>":"已完成";break;
		}
		return reValue;
	}
}
