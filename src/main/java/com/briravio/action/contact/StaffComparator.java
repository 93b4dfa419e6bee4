/*
 * Sorts staff by oneabc: identical keys tie, "@" precedes all other keys, "#" follows them, and
 * the rest compare as strings.
 */
package com.briravio.action.contact;

import java.util.Comparator;

public class StaffComparator implements Comparator<ContactsStaffInfo> {

	@Override
	public int compare(ContactsStaffInfo infoA, ContactsStaffInfo infoB) {
		if (infoA.getOneabc().equals(infoB.getOneabc())) {
			return 0;
		} else if (infoA.getOneabc().equals("@") || infoB.getOneabc().equals("#")) {
			return -1;
		} else if(infoA.getOneabc().equals("#") || infoB.getOneabc().equals("@")){
			return 1;
		} else {
			return infoA.getOneabc().compareTo(infoB.getOneabc());
		}
	}

}
