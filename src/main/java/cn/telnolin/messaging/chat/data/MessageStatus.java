package cn.telnolin.messaging.chat.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are sparse and out of declaration order. convert looks them up by value, so each must
 * stay unique; a duplicate would overwrite the earlier map entry.
 */
public enum MessageStatus
{
    READ((short) 2), 
    UNREAD((short) 1),
    DRAFT((short) 5),
	SENDING((short) 6),
    SENT((short) 7),
    FAILED((short) 9); 

    /**
     * Created lazily for the same reason as in MessageDirection: the constructors register before
     * static field initializers run.
     */
    private static Map<Short, MessageStatus> enumMap;

    private static void ensureMapCreated()
    {
        if (enumMap == null) {
        	enumMap = new HashMap<Short, MessageStatus>(6);
        }
    }

    private static void registerEnum(Short key, MessageStatus type)
    {
        ensureMapCreated();
        enumMap.put(key, type);
    }

    /**
     * Converts a short value to the corresponding {@code MessageStatus}.
     * 
     * @param value
     *            the short value that is the key of the enum to map.
     * @return the corresponding {@code MessageStatus}, or null if none.
     */
    public static MessageStatus convert(short value)
    {
        return enumMap.get(value);
    }

    short value;

    private MessageStatus(short value)
    {
        this.value = value;
        registerEnum(value, this);
    }

    public short getValue()
    {
        return this.value;
    }
}
