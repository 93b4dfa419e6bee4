/*
 * One page of the response as Gson parses it: recordcount for the tab label and itemlist for the
 * page's entries; the fragment treats a null itemlist as a parse error.
 */
package com.briravio.action.worklog;

import java.util.List;

public class WorkLogModel {
	int recordcount;
	List<WorkLogInfo> itemlist;

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public List<WorkLogInfo> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<WorkLogInfo> itemlist) {
		this.itemlist = itemlist;
	}

}
