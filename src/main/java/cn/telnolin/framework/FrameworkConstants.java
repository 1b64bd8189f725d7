/*
 * Groups fixed values shared across the framework into two holder classes with private
 * constructors, reached only statically: application names, codes and formats, and environment
 * strings, HTTP header values and size conversion rates.
 */
package cn.telnolin.framework;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FrameworkConstants {
	public static final class Application {
		public static final int EVENT_PRIORITY_DEFAULT = 0;

		public static final String LOG_CAT = "Sampleco";

		public static final String TABLE_NAME_TABLE_VERSION = "tables";

		public static final String TABLE_NAME_ACTION_LOGS = "actionLogs";

		public static final int REQUEST_CODE_DEFAULT_FOR_EMPTY = 31900;

		public static final String DEFAULT_HTTP_ENCODING = "UTF-8";

		public static final String THREAD_NAME_OPERATION_CENTER = "operation_center";

		public static final String THREAD_NAME_EVENT_HANDLER_DEFAULT = "event_handler";

		public static final String API_SERVER_REALM = "sifang";

		public static final String SCREEN_RESOLUTION_FORMAT = "%dx%d";

		public static final Locale LOCALE_SYSTEM_STRING_FORMAT = Locale.US;

		/**
		 * Not final, so it can be changed at runtime, unlike the other values here.
		 */
		public static int CRASH_LOG_LIMITATION_FACTOR = 20;

		/**
		 * The pattern gives a timestamp with a 'T' separator and a numeric zone offset such as
		 * +0800; Locale.US keeps digits and symbols independent of the device locale.
		 */
		public static final DateFormat DEFAULT_DATE_TIME_FORMAT_LONG = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
			LOCALE_SYSTEM_STRING_FORMAT);

		public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd",
			LOCALE_SYSTEM_STRING_FORMAT);

		private Application() {
		}

	}

	public static final class Environments {
		/**
		 * Rates are decimal: one megabyte is 1000 × 1000 = 1,000,000 bytes, not 1,048,576.
		 */
		public static final int SIZE_RATE_KB_TO_BYTE = 1000;

		public static final int SIZE_RATE_MB_TO_KB = 1000;

		public static final int SIZE_RATE_GB_TO_MB = 1000;

		public static final String STRING_EMPTY = "";

		public static final String PLATFORM_NAME = "Android";

		public static final String SYSTEM_PROPERTY_KEEP_ALIVE = "http.keepAlive";

		public static final String STRING_SPACE = " ";

		public static final String STRING_NEW_LINE = "\n";

		public static final String SCHEMA_HTTP = "http";

		public static final String HTTP_PROPERTY_FIELD_ACCEPT_ENCODING = "Accept-Encoding";

		public static final String HTTP_PROPERTY_VALUE_ENCODING_GZIP = "gzip";

		public static final String PATH_EXTENSION_SEPERATOR = ".";

		private Environments() {
		}
	}
}
