/*
 * Orders departments by oneabc: equal keys tie, "@" sorts first, "#" sorts last, and other keys
 * use String.compareTo, so "@" < "A" < "Z" < "#".
 */
package com.briravio.action.contact;

import java.util.Comparator;

public class DepartmentsComparator implements Comparator<ContactsDepartmentsInfo> {

	@Override
	public int compare(ContactsDepartmentsInfo infoA, ContactsDepartmentsInfo infoB) {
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
