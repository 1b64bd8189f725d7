package cn.telnolin.messaging.reminder.data;

import java.util.HashMap;
import java.util.Map;

public  enum ReminderStatus{
        READ((short)0),UNREAD((short)1);
        
        // no initializer: constants register themselves before static initializers run
        private static Map<Short, ReminderStatus> enumMap;
        
        private static void ensureMapCreated() {
            if (enumMap == null) {
                enumMap = new HashMap<Short, ReminderStatus>(2);
            }
        }
        
        private static void registerEnum(Short key, ReminderStatus value) {
            ensureMapCreated();
            enumMap.put(key, value);
        }
        
        /**
         * Returns null for any value other than 0 or 1.
         */
        public static ReminderStatus convert(short value) {
            return enumMap.get(value);
        }
        
        short value;
        private ReminderStatus(short value) {
            this.value = value;
            registerEnum(value, this);
        }
        
        /**
         * The short is widened to int, so the status column receives an integer.
         */
        public int getValue() {
            return value;
        }
    }
