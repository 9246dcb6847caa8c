/*
 * Orders BrandInfo by sortLetters, treating null as "#", and breaks ties by each name's initials
 * from CharacterParser and then by the name itself.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后；同一字母内按各字首字母串，再按名称
 */
public class PinyinComparator implements Comparator<BrandInfo> {

	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			CharacterParser parser = CharacterParser.getInstance();
			int c = parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
			return c != 0 ? c : o1.getName().compareTo(o2.getName());
		}
		// Needed because "#" (code 35) would sort before "A" (code 65) in plain compareTo; here
		// "#" always goes last. Names must be non-null when the letters tie.
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
