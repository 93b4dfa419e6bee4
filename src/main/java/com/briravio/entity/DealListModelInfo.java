/*
 * Wraps one view of a trade list: a record count, the currently shown selection as an id and its
 * text, sort mode and sort name labels, and the DealListItemInfo rows. With no constructor, the
 * ints start at 0 and the Strings and list at null until set.
 */
package com.briravio.entity;

import java.util.ArrayList;

/**
 * 交易信息对象
 */
public class DealListModelInfo {
	
  /**
   * Set independently of itemlist, so it is not derived from the list size and may report a total
   * larger than the rows held here.
   */
  private int recordcount;//  记录数 
  private int currentshowid; // -- 当前显示的id
  private String currentshowtext; //-- 当前显示的文本
  private String sortmode;//-- 排序方式显示
  private String sortname;//-- 排序名称显示
  /**
   * Holds the caller's list reference as is; it stays null until setItemlist is called.
   */
  private ArrayList<DealListItemInfo> itemlist;//-- 项目集合
public int getRecordcount() {
	return recordcount;
}
public void setRecordcount(int recordcount) {
	this.recordcount = recordcount;
}
public int getCurrentshowid() {
	return currentshowid;
}
public void setCurrentshowid(int currentshowid) {
	this.currentshowid = currentshowid;
}
public String getCurrentshowtext() {
	return currentshowtext;
}
public void setCurrentshowtext(String currentshowtext) {
	this.currentshowtext = currentshowtext;
}
public String getSortmode() {
	return sortmode;
}
public void setSortmode(String sortmode) {
	this.sortmode = sortmode;
}
public String getSortname() {
	return sortname;
}
public void setSortname(String sortname) {
	this.sortname = sortname;
}
public ArrayList<DealListItemInfo> getItemlist() {
	return itemlist;
}
public void setItemlist(ArrayList<DealListItemInfo> itemlist) {
	this.itemlist = itemlist;
}
}
