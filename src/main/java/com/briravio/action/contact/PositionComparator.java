/*
 * Sorts positions by their oneabc key, placing "@" before every other key and "#" after every
 * other key, with ordinary string order between them.
 */
package com.briravio.action.contact;

import java.util.Comparator;

public class PositionComparator implements Comparator<ContactsPositionInfo> {

	@Override
	public int compare(ContactsPositionInfo infoA, ContactsPositionInfo infoB) {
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
