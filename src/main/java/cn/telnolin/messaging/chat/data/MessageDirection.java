package cn.telnolin.messaging.chat.data;

import java.util.HashMap;
import java.util.Map;

public enum MessageDirection
{
    RECEIVE((short) 1), SEND((short) 2);

    /**
     * Filled from the constructors, which run before any other static initializer of the enum. The
     * field therefore has no initializer: one would run after the constants and replace the filled
     * map.
     */
    private static Map<Short, MessageDirection> enumMap;

    private static void ensureMapCreated()
    {
        if (enumMap == null) {
            enumMap = new HashMap<Short, MessageDirection>(2);
        }
    }

    private static void registerEnum(Short key, MessageDirection type)
    {
        ensureMapCreated();
        enumMap.put(key, type);
    }

    /**
     * Converts a short value to the corresponding {@code MessageDirection}.
     * 
     * @param value
     *            the short value that is the key of the enum to map.
     * @return the corresponding {@code MessageDirection}, or null if none.
     */
    public static MessageDirection convert(short value)
    {
        // Values other than 1 and 2 give null, so callers must check the result.
        return enumMap.get(value);
    }

    short value;

    private MessageDirection(short value)
    {
        this.value = value;
        registerEnum(value, this);
    }

    public short getValue()
    {
        return this.value;
    }
}
