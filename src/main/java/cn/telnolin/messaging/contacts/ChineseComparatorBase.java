/*
 * Shared base for comparators that order names the Chinese way: subclasses compare through one
 * China-locale Collator and normalise their text with toHalf, which the contact search also reuses
 * so that full-width input matches half-width names.
 */
package cn.telnolin.messaging.contacts;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Base of the comparators that order names the Chinese way (Chinese characters by their reading).
 * Full-width letters, digits and signs are folded to half-width first, so "ＡＢＣ" sorts with "ABC".
 */
public abstract class ChineseComparatorBase<T> implements Comparator<T> {

	/**
	 * Static, so every subclass and every instance share this one collator.
	 */
	protected static final Collator CHINESE_COLLATOR = Collator.getInstance(Locale.CHINA);

	private static final char FULL_WIDTH_FIRST = '\uFF01';
	private static final char FULL_WIDTH_LAST = '\uFF5E';
	private static final int FULL_WIDTH_OFFSET = 0xFEE0;
	private static final char IDEOGRAPHIC_SPACE = '\u3000';

	/**
	 * Turns full-width ASCII variants (U+FF01 to U+FF5E) and the ideographic space into their
	 * half-width forms; other characters stay. A null string gives "", so the collator never sees
	 * null.
	 */
	protected static String toHalf(String value) {
		if (value == null) {
			return "";
		}

		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			// U+3000 lies outside the full-width block, so it needs its own case.
			if (c == IDEOGRAPHIC_SPACE) {
				chars[i] = ' ';
			} else if (c >= FULL_WIDTH_FIRST && c <= FULL_WIDTH_LAST) {
				// Each character in the block sits 0xFEE0 above its ASCII form: 'Ａ' U+FF21 becomes
				// 'A' U+0041, and '！' U+FF01 becomes '!' U+0021.
				chars[i] = (char) (c - FULL_WIDTH_OFFSET);
			}
		}
		return new String(chars);
	}
}
