/*
 * Gson target for one page of the document list: the server's record count and that page's items,
 * read by DocumentFragment.
 */
package com.briravio.action.document;

import java.util.List;

public class DocumentModel {
	private int recordcount;
	private List<DocumentInfo> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public List<DocumentInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<DocumentInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
