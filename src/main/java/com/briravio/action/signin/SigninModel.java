/*
 * Holds one page of sign-in records as Gson parses it from the server JSON, matched by field name:
 * recordcount, rangeid and the page's itemlist.
 */
package com.briravio.action.signin;

import java.util.List;

public class SigninModel {
	private int recordcount,rangeid;
	private List<SigninInfo> itemlist;
	public int getRecordcount() {
		return recordcount;
	}
	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
	public int getRangeid() {
		return rangeid;
	}
	public void setRangeid(int rangeid) {
		this.rangeid = rangeid;
	}
	public List<SigninInfo> getItemlist() {
		return itemlist;
	}
	public void setItemlist(List<SigninInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
	
}
