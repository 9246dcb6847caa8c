/*
 * Maps characters to first letters: ASCII letters become their upper case, and other characters
 * are encoded in GB2312 and their two-byte area-position code is looked up in SEC_POS_VALUE.
 * getSelling applies this to every character of a string. One shared instance is kept in a static
 * field.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import java.nio.charset.Charset;

/**
 * 取汉字拼音首字母。GB2312 一级汉字按拼音排列，用它们的区位码分段即可得到首字母；
 * 二级汉字（按部首排列）和其它符号给 "#"，英文字母给大写本身。
 */
public class CharacterParser {

	/** 一级汉字各首字母起始的区位码（区号*100+位号），最后一个为一级汉字的结束 */
	private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
			5249, 5590};
	private static final char[] FIRST_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

	private static CharacterParser characterParser = new CharacterParser();

	private final Charset gb2312 = Charset.forName("GB2312");

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 一个字符的首字母
	 */
	public String getFirstLetter(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		// Characters that GB2312 encodes in one byte, such as digits, give "#".
		if (bytes.length < 2) {
			return "#";
		}
		// Each byte minus 160 gives area and position: bytes 0xB0 0xA1 give (176 - 160) * 100 +
		// (161 - 160) = 1601, the first start value, so 'A'. Codes below 1601 or from 5590 up fall
		// through to "#".
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
				return String.valueOf(FIRST_LETTER[i]);
			}
		}
		return "#";
	}

	/**
	 * 把字符串每个字符换成它的首字母，如 "中国" 得 "ZG"，空串得空串
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must not be null.
		for (int i = 0; i < chs.length(); i++) {
			sb.append(getFirstLetter(chs.charAt(i)));
		}
		return sb.toString();
	}
}
