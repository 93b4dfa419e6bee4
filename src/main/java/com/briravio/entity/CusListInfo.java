/*
 * Holds one page of a customer list: total record count, the current view's id and text, sort name
 * and mode, three int permission flags and the rows as an ArrayList of CusListItemInfo. Every
 * accessor only stores or returns a value, and the row list stays null until set.
 */
package com.briravio.entity;

import java.util.ArrayList;

public class CusListInfo {
	
	/**
	 * Kept apart from the list; nothing here keeps it in step with the list's size.
	 */
	private int recordcount;
	
	private int currentshowid;
	
	private String currentshowtext;
	
	/**
	 * sortname and sortmode are free strings; no allowed values are enforced here.
	 */
	private String sortname;
	
	private String sortmode;
	
	private int show_changeuser;
	
	private int show_receive;
	
	private int show_changeuser_publiccus;
	
	/**
	 * Typed as ArrayList rather than List, so the setter needs that concrete class.
	 */
	private ArrayList<CusListItemInfo> itemlist;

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

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortmode() {
		return sortmode;
	}

	public void setSortmode(String sortmode) {
		this.sortmode = sortmode;
	}

	public ArrayList<CusListItemInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<CusListItemInfo> itemlist) {
		this.itemlist = itemlist;
	}

	/**
	 * @return the show_changeuser
	 */
	public int getShow_changeuser()
	{
		return show_changeuser;
	}

	/**
	 * @param show_changeuser the show_changeuser to set
	 */
	public void setShow_changeuser(int show_changeuser)
	{
		this.show_changeuser = show_changeuser;
	}

	/**
	 * @return the show_receive
	 */
	public int getShow_receive()
	{
		return show_receive;
	}

	/**
	 * @param show_receive the show_receive to set
	 */
	public void setShow_receive(int show_receive)
	{
		this.show_receive = show_receive;
	}

	/**
	 * @return the show_changeuser_publiccus
	 */
	public int getShow_changeuser_publiccus() {
		return show_changeuser_publiccus;
	}

	/**
	 * @param show_changeuser_publiccus the show_changeuser_publiccus to set
	 */
	public void setShow_changeuser_publiccus(int show_changeuser_publiccus) {
		this.show_changeuser_publiccus = show_changeuser_publiccus;
	}
}
