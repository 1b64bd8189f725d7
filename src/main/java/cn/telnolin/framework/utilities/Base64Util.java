/*
 * Static-only wrapper; encodeToString passes input and flags straight to android.util.Base64 and
 * returns its text unchanged.
 */
package cn.telnolin.framework.utilities;

import android.util.Base64;

/**
 * Facade over android.util.Base64; flags are the Base64 flags (0 is DEFAULT).
 */
public final class Base64Util {

	private Base64Util() {
	}

	public static final String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
