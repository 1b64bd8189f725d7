/*
 * System group kinds, each with a short order weight, which convert maps back to its constant or
 * to null when unmapped.
 */
package cn.telnolin.messaging.contacts.data;

import java.util.HashMap;
import java.util.Map;

public enum SysGroupKind
{
	FAVORITE((short) -1),
	OTHER((short) 1),
	OFFLINE((short) 5)
	;
	
	/**
	 * Has no initializer because enum constants are built before other static fields are set, so
	 * the constructor creates the map lazily; an initializer would run afterwards and discard it.
	 */
	private static Map<Short, SysGroupKind> enumMap;
	private static void ensureMapCreated()
	{
		if (enumMap == null)
			enumMap = new HashMap<Short, SysGroupKind>(2);
	}
	private static void registerEnum(Short key, SysGroupKind value)
	{
		ensureMapCreated();
		enumMap.put(key, value);
	}
	public static SysGroupKind convert(short value)
	{
		return enumMap.get((Short) value);
	}
	
	short	value;
	
	SysGroupKind(short value)
	{
		this.value = value;
		registerEnum(value, this);
	}
	
	public short getValue()
	{
		return value;
	}
}
