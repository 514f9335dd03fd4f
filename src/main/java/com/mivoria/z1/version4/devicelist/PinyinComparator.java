/*
 * Orders SortModel items by sort letter, placing "#" after the letter groups and ordering ordinary
 * letters by plain string comparison.
 */
package com.mivoria.z1.version4.devicelist;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
	@Override
	public int compare(SortModel o1, SortModel o2) {
		// Equal letters return 0, so a stable sort keeps their order; for "#" against "B" the
		// third test returns 1, putting "#" after "B".
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("常用")) {
			return 1;
		} else if (o1.getSortLetters().equals("常用")
				|| o2.getSortLetters().equals("@")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
