package cn.telnolin.msn.modules.home.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Each status carries a short code, and convert maps a code back to its status. Any code other
 * than 1 or 2 gives null.
 */
public enum GuideImageStatus
{
    //#region Enums (1)

    LOADED((short)1), 
    RECYCLEED((short)2);

    //#endregion Enums

    //#region Fields (2)

    private static Map<Short, GuideImageStatus> enumMap;
    short value;

    //#endregion Fields

    //#region Methods (4)

    // Public Methods (2) 

    public static GuideImageStatus convert(short value)
    {
        return enumMap.get(value);
    }

    public short getValue()
    {
        return value;
    }

    // Private Methods (2) 

    private static void ensureMapCreated()
    {
        // Enum constants are built before static initializers run, so the map has to be created
        // lazily here. An initializer on enumMap would run after registration and wipe the
        // entries.
        if (enumMap == null)
            enumMap = new HashMap<Short, GuideImageStatus>(6);
    }

    private static void registerEnum(Short key, GuideImageStatus value)
    {
        ensureMapCreated();
        enumMap.put(key, value);
    }

    //#endregion Methods

    //#region Constructors (1)

    private GuideImageStatus(short value)
    {
        this.value = value;
        registerEnum(value, this);
    }

    //#endregion Constructors
}
