/*
 * Maps the cache kinds to the short codes stored in the type column. Each constant registers
 * itself in the lookup map as it is constructed.
 */
package cn.telnolin.shared.suites.imagecaching;

import java.util.HashMap;
import java.util.Map;

public enum CacheType {
	CACHE((short) 0),

	TEMP((short) 1),

	STATIC((short) 2);

	private static Map<Short, CacheType> enumMap;

	private static void ensureMapCreated() {
		if (enumMap == null) {
			enumMap = new HashMap<Short, CacheType>(3);
		}
	}

	private static void registerEnum(Short s, CacheType e) {
		ensureMapCreated();
		enumMap.put(s, e);
	}

	short value;

	/**
	 * Returns null for a code with no constant, for example 3.
	 */
	public static CacheType convert(short s) {
		return CacheType.enumMap.get(s);
	}

	private CacheType(short s) {
		value = s;
		CacheType.registerEnum(s, this);
	}

	public short getValue() {
		return value;
	}
}
