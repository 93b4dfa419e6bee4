/*
 * Orders CustomClassInfo objects by ascending getSort(), with equal values comparing as 0.
 */
package com.briravio.action.common;

import java.util.Comparator;

public class CustomClassComparator implements Comparator<CustomClassInfo> {

	@Override
	public int compare(CustomClassInfo c1, CustomClassInfo c2) {
		return c1.getSort() > c2.getSort() ? 1 : (c1.getSort() < c2
				.getSort() ? -1 : 0);
	}

}
