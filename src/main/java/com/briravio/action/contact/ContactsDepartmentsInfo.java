/*
 * A plain data holder describes one contact department group. It holds an id, a name, the ids of
 * groups beneath it, and the initial letter used for sorting. ContactsDepartmentsAdapter reads
 * oneabc to place letter headers and groupname for each row's title. The detail screen receives an
 * extra with the same name as nextgroupidlist and splits it on commas.
 */
package com.briravio.action.contact;

public class ContactsDepartmentsInfo {
	private int groupid;// 类别ID
	private String groupname;// 类别名称
	private String nextgroupidlist;// 下级类别ID集体
	/**
	 * The adapter takes the first character of this value as the section key, so it must not be
	 * empty.
	 */
	private String oneabc;// 首字母

	public ContactsDepartmentsInfo() {
	}

	public ContactsDepartmentsInfo(int groupid, String groupname,
			String nextgroupidlist, String oneabc) {
		this.groupid = groupid;
		this.groupname = groupname;
		this.nextgroupidlist = nextgroupidlist;
		this.oneabc = oneabc;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getNextgroupidlist() {
		return nextgroupidlist;
	}

	public void setNextgroupidlist(String nextgroupidlist) {
		this.nextgroupidlist = nextgroupidlist;
	}

	public String getOneabc() {
		return oneabc;
	}

	public void setOneabc(String oneabc) {
		this.oneabc = oneabc;
	}

}
