/*
 * Collects fixed values shared across the app in three static holder classes: Environments for
 * MIME types, WAP APN and proxy settings, HTTP header names and formats; Application for table
 * names, request, result, dialog and action IDs, location timings, image settings and patterns;
 * and Android for unit tokens, intent actions and platform components. Each holder, like the outer
 * class, has only a private constructor and static members, so nothing is instantiated. Several
 * strings are String.format templates whose placeholder order callers must match.
 */
package cn.telnolin.shared;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public final class SharedConstants {

	private SharedConstants() {
	}

	public static final class Environments {

		private Environments() {
		}

		public static final String MIMETYPE_HTML = "text/html";
		public static final String MIMETYPE_JSON = "text/json";
		public static final String MIMETYPE_IMAGE_JPEG = "image/jpeg";
		public static final String MIMETYPE_IMAGE_ALL = "image/*";

		public static final String NETWORK_APN_3G_WAP = "3gwap";
		public static final String NETWORK_APN_CM_WAP = "cmwap";
		public static final String NETWORK_APN_UNI_WAP = "uniwap";
		public static final String NETWORK_APN_CT_WAP = "ctwap";
		public static final String NETWORK_WAP_PROXY_ADDRESS = "10.0.0.172";

		/**
		 * Lists the four WAP APN names in the order cmwap, uniwap, 3gwap, ctwap, which differs
		 * from their declaration order.
		 */
		public static final String[] NETWORK_APN_WAPS = {
				NETWORK_APN_CM_WAP, NETWORK_APN_UNI_WAP,
				NETWORK_APN_3G_WAP, NETWORK_APN_CT_WAP };

		/**
		 * Formats a host and an integer port, so "host" and 5222 give "host:5222"; because of %d a
		 * non-integer port makes String.format throw.
		 */
		public static final String INTERNET_ADDRESS_FORMAT = "%s:%d";

		/**
		 * Inclusive bounds of one 8-bit ARGB channel.
		 */
		public static final int VALUE_MINIMUM_ARGB_COMPONENT = 0;
		public static final int VALUE_MAXIMUM_ARGB_COMPONENT = 255;

		public static final String HTTP_PROPERTY_FIELD_X_ONLINE_HOST = "X-Online-Host";
		public static final String HTTP_PROPERTY_FIELD_BASIC_AUTH = "Authorization";
		/**
		 * Under HTTP Basic auth the credential format joins user and password with a colon and its
		 * Base64 form fills this one, so user:pass becomes Basic dXNlcjpwYXNz.
		 */
		public static final String HTTP_PROPERTY_VALUE_BASIC_AUTH_FORMAT = "Basic %s";
		public static final String HTTP_PROPERTY_VALUE_BASIC_AUTH_CREDENTIAL_FORMAT = "%s:%s";

		/**
		 * Seven %s slots, filled in order: client version, Android version, machine, MCC, MNC,
		 * resolution and locale.
		 */
		public static final String HTTP_PROPERTY_VALUE_USER_AGENT_FORMAT = "msn4f/%s Android/%s machine/%s MCC/%s MNC/%s resolution/%s locale/%s";

		/**
		 * 5222 is the standard XMPP client port.
		 */
		public static final int JABBER_PORT_DEFAULT = 5222;

	}

	public static final class Application {

		private Application() {
		}

		public static final String TABLE_NAME_CRASH_LOG = "crashes";
		public static final String TABLE_NAME_IMAGE_CACHE = "images";
		public static final String TABLE_NAME_FILE_ADDITION = "file_addition";

		public static final String DEFAILT_NAMESPACE = "http://www.sifang.com/android/apk/res";

		public static final int CUSTOM_VIEW_HIGHLIGHT_DEFAULT_Minimum_WIDTH = 30;
		public static final int CUSTOM_VIEW_HIGHLIGHT_DEFAULT_Minimum_HEIGHT = 30;

		public static final float DIMENTION_VALUE_NONE = -1f;
		public static final int RESOURCE_ID_NONE = -1;

		public static final String WEB_JAVASCRIPT_INTERFACE_VAR_NAME = "android";

		/**
		 * All three priorities are 500, so no order among them follows from these values alone.
		 */
		public static final int EVENT_PRIORITY_ACTIVITY_RESULT_HANDLER_FINISH_ON_CHAIN = 500;
		public static final int EVENT_PRIORITY_ACTIVITY_CONTEXT_MENU_ADAPTER = 500;
		public static final int EVENT_PRIORITY_ACTIVITY_CONTEXT_MENU_EXPANDABLE_LIST_ADAPTER = 500;

		public static final int DIALOG_ID_WIZARD_EXCEPTION = 13105;

		public static final int DEFAULT_PAGE_SIZE = 50;

		/**
		 * If read as milliseconds and metres, as Android location requests use them, this asks for
		 * updates every 60 s or after 100 m.
		 */
		public static final long LOCATION_REQUEST_INTERVAL = 60000;
		public static final float LOCATION_REQUEST_DISTANCE = 100;
		public static final long TIMEOUT_WAIT_QUERY_LOCATION = 15000;
		public static final long DAEMON_IMMU_LONG_IDLE_INTERVAL = 1000;
		/**
		 * 0x1d4c0 is 120000, twice LOCATION_REQUEST_INTERVAL.
		 */
		public static final long THRESHOLD_VALID_PAST_LOCATION = 0x1d4c0;
		public final static int OBTAIN_LOCATION_DISTANCE_RETRY_TIMES = 3;

		public static final int REQUEST_CODE_PICK_IMAGE = 33001;

		public static final int REQUEST_CODE_TAKE_PHOTO = 33002;

		public static final int REQUEST_CODE_CROP_IMAGE = 33003;

		public static final int REQUEST_CODE_APPLY_IMAGE_EFFECT = 33004;

		public static final int RESULT_CODE_REQUIRES_FINISH_IN_CHAIN = 43001;

		public static final int RESULT_CODE_SHARED_FAIL = 43101;

		public static final int DIALOG_ID_CONNECTIVITY_CHECK = 13222;

		public static final int DIALOG_ID_IMAGE_PICKUP_APPROACH = 13403;

		public static final int DIALOG_ID_NO_IMAGE_SELECTED = 13404;

		public static final int DIALOG_ID_INVALID_IMAGE_WIDTH_HEIGHT = 13415;

		public static final int DIALOG_ID_INVALID_IMAGE_SIZE = 13416;

		public static final int DIALOG_ID_EXIT_CONFIRM = 13101;

		public static final int DIALOG_ID_COMMON_FILTER = 13011;

		public static final String SIMULATED_LOCATION_PROVIDER_NAME = "fake";
		public static final String SIFANG_LOCATION_PROVIDER_NAME = "sifang";

		public static final String API_PARAMETER_DTO = "dto";

		public static final Integer IMAGE_MAX_EDGE = 960;

		/**
		 * 0x55 is 85, within the 0 to 100 quality range of Bitmap.compress.
		 */
		public static final int IMAGE_COMPRESS_QUALITY = 0x55;

		public static final Bitmap.CompressFormat IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

		public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

		public static final int IMAGE_THUNBNAIL_KIND = MediaStore.Images.Thumbnails.MINI_KIND;

		/**
		 * Captures two signed decimal numbers separated by a comma with optional spaces; the
		 * fraction is required, so "1.5, -2.25" yields groups "1.5" and "-2.25" while "1, 2" does
		 * not match.
		 */
		public static final Pattern EXPECTED_LOCATION_PATTERN = Pattern
				.compile("((?:\\-)?\\d+(?:\\.\\d+))\\s*,\\s*((?:\\-)?\\d+(?:\\.\\d+))");

		public static final Pattern IP_PATTERN = Pattern.compile("\\d+[.]\\d+[.]\\d+[.]\\d+");

		public static final String PROVIDER_IMAGE_CACHE_MIME_TYPE = "image/jpeg";
		public static final String PROVIDER_IMAGE_CACHE_PHYSICAL_STORAGE_PATH_SEGMENT = "image_cache";

		// 对应从不同 图标 的 返回ID
		public static final int ACTION_ID_REFRESH = 63001;
		public static final int ACTION_ID_BACK = 63002;
		public static final int ACTION_ID_VIEW_URI = 63003;
		public static final int ACTION_ID_DIAL = 63004;

		public static final int ACTION_ID_COPY = 63701;

		/**
		 * Quoted parts are literal, so the result is img_ then year-month-day, an underscore,
		 * 24-hour hours-minutes-seconds and .jpg.
		 */
		public static final DateFormat PROVIDER_IMAGE_CACHE_PHYSICAL_STORAGE_FILENAME_FORMAT = new SimpleDateFormat(
				"'img_'yyyy-MM-dd'_'HH-mm-ss'.jpg'");

		public static final String THREAD_NAME_MIXED_LOCATION = "mixed_location";

	}

	public static final class Android {

		private Android() {
		}

		public static final String FRACITON_PERCENTAGE = "%";
		public static final String FRACITON_PERCENTAGE_PARENT = "p";
		public static final String FRACITON_TARGET_WIDTH = "w";
		public static final String FRACITON_TARGET_HEIGHT = "h";
		/**
		 * Android accepts both dp and dip as the same density-independent pixel unit.
		 */
		public static final String COMPLEX_UNIT_DP = "dp";
		public static final String COMPLEX_UNIT_DIP = "dip";
		public static final String COMPLEX_UNIT_IN = "in";
		public static final String COMPLEX_UNIT_MM = "mm";
		public static final String COMPLEX_UNIT_PT = "pt";
		public static final String COMPLEX_UNIT_PX = "px";
		public static final String COMPLEX_UNIT_SP = "sp";

		public static final String ACTION_PICK_IMAGE = "android.intent.action.PICK";
		public static final String ACTION_TAKE_PHOTO = "android.media.action.IMAGE_CAPTURE";
		public static final String ACTION_LAUNCHER_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

		public static final String EXTRA_INPUT_LAUNCHER_DUPLICATE = "duplicate";

		/**
		 * Names the system wireless settings screen by package and class.
		 */
		public static final ComponentName COMPONENT_WIRELESS_SETTINGS = new ComponentName(
				"com.android.settings", "com.android.settings.WirelessSettings");

		public static final String RADIO_TYPE_GSM = "gsm";
		public static final String RADIO_TYPE_CDMA = "cdma";
		public static final String RADIO_TYPE_WCDMA = "wcdma";

		public static final Uri URI_IMAGE_STORE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	}
}
