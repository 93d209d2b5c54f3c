package com.pritazo.news.support.utils;

/**
 * Character classes the name checks accept: Chinese (CJK ideographs), ASCII letters, ASCII digits.
 */
public class CharacterUtils {

	public static boolean isChinese(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	public static boolean IsEnglish(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean IsNumber(char c) {
		return c >= '0' && c <= '9';
	}
}
