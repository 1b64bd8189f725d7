/*
 * Constants for the messaging layer, kept in a holder class that cannot be instantiated and
 * grouped under the nested Application class. They cover the connector thread name, connect
 * timeout and retry interval, the authentication retry limit, the message and reminder table
 * names, server wait and result timeouts, and the priorities given to message, reminder and status
 * events.
 */
package cn.telnolin.messaging;

public final class MessagingConstants
{
    /**
     * Private so the holder and its nested group are never instantiated; only the static fields
     * are meant to be used.
     */
    private MessagingConstants()
    {
    }

    public static final class Application
    {
        private Application()
        {
        }

        public static final String THREAD_NAME_CONNECTOR = "connector";

        public static final String CONTACT_SELF_ACCOUT_STRING = "";

        public static final long CONNECT_TIME_OUT = 30000L;
        public static final int CONNECT_RETRY_INTERNAL = 3000;

        public static final int MAX_AUTH_RETRY_COUNT = 2;

        public static final String TABLE_NAME_MESSAGE = "messages";
        public static final String TABLE_NAME_REMINDER = "reminders";

        public static final long MAX_WAIT_TIME_FROM_SERVER_POST_SEND = 30000;
        public static final long MAX_WAIT_TIME_DELAY_FROM_SERVER = 5000;

        public static final long TIMEOUT_WAIT_PACKET_RESULT = 5000;
        public static final long TIMEOUT_WAIT_PHOTO_RESULT = 15000;


        /**
         * Most priorities are written as offsets from 250. For example, 250 + 350 gives 600 for
         * the three save events, and 250 - 700 gives -450 for sending, so each save priority is
         * larger than every send, read-flag or contact priority.
         */
        public static final int EVENT_PRIORITY_PACKET_ARRIVED_INITILIZE = 1000;
        public static final int EVENT_PRIORITY_REMAINDER_SAVE = 250 + 350;

        public static final int EVENT_PRIORITY_SEND_MESSAGE_SAVE = 250 + 350;
        public static final int EVENT_PRIORITY_SEND_MESSAGE = 250 - 700;
        public static final int EVENT_PRIORITY_RECIEVE_MESSAGE_SAVE = 250 + 350;
        public static final int EVENT_PRIORITY_RECIEVE_MESSAGE_UPDATE_READFLAG = 250 - 750;
        public static final int EVENT_PRIORITY_RECIEVE_MESSAGE_FOR_CONTACT = 250 - 800;

        public static final int EVENT_PRIORITY_SELF_CHANGED_UPDATE_FRIENT_STATUS = 250 - 650;
    }
}
