/*
 * Each check returns true for null before touching the value, so callers need no separate null
 * test; only the String and Long overloads take a flag that widens what counts as empty.
 */
package cn.telnolin.framework.utilities;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty tests for strings, numbers, arrays and collections.
 */
public final class EmptyUtil {

	private EmptyUtil() {
	}

	public static final boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * With isTrim, a string of whitespace only also counts as empty.
	 */
	public static final boolean isEmpty(String s, boolean isTrim) {
		return s == null || (isTrim ? s.trim().length() == 0 : s.length() == 0);
	}

	public static final boolean isEmpty(Long value, boolean isEmptyWhenZero) {
		// Zero is empty only with the flag: 0L gives true with isEmptyWhenZero and false without
		// it.
		return value == null || (isEmptyWhenZero && value.longValue() == 0L);
	}

	public static final boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static final boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static final boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
