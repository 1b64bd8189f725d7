/*
 * Maps chat message kinds to the short codes stored in the message table, and convert turns a
 * stored code back into its constant.
 */
package cn.telnolin.messaging.chat.data;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
	/**
	 * 文本消息
	 */
	TEXT((short) 0),
	/**
	 * 图片
	 */
	IMAGE((short) 1),
	
	/**
	 * 系统信息
	 */
	SYS_INFO((short) 9);

	/**
	 * Filled by each constant's constructor; because the field has no initializer, the map is not
	 * reset after the constants register.
	 */
	private static Map<Short, MessageType> enumMap;

	private static void ensureMapCreated() {
		if (enumMap == null) {
			enumMap = new HashMap<Short, MessageType>(3);
		}
	}

	private static void registerEnum(Short key, MessageType value) {
		ensureMapCreated();
		enumMap.put(key, value);
	}

	/**
	 * Returns null for an unregistered code such as 5.
	 */
	public static MessageType convert(short value) {
		return enumMap.get(value);
	}

	short value;

	MessageType(short value) {
		this.value = value;
		registerEnum(value, this);
	}

	public short getValue() {
		return this.value;
	}
}
