/*
 * Holds the app's shared constants: image edge sizes for decoding and upload, regular expressions
 * that find e-mail addresses, web addresses, phone numbers, blank lines and trailing whitespace in
 * text, the content provider base URIs, and the favourite group names. All values are static and
 * final, and callers read them directly.
 */
package cn.telnolin.msn;

import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Constants only; the private constructors keep this class and its nested class from being
 * instantiated.
 */
public final class MsnConstants {

	private MsnConstants() {
	}

	/**
	 * Precompiled Pattern objects are immutable, so each shared instance can be used from any
	 * thread as long as every caller makes its own Matcher.
	 */
	public static final class Application {

		private Application() {
		}

		/**
		 * Edges are the base allowed edge handed to image decoding. ImageHelper samples a larger
		 * image down to at most two thirds of this edge, so each value is about 1.5 times the
		 * shown size.
		 */
		public static final int USER_PHOTO_EDGE = 120;
		/**
		 * Twice USER_PHOTO_EDGE: 2 × 120 = 240.
		 */
		public static final int IMAGE_MESSAGE_EDGE = 240;
		/**
		 * Four times IMAGE_MESSAGE_EDGE: 4 × 240 = 960.
		 */
		public static final int IMAGE_EXTRACT_MAX_EDGE = 960;
		/**
		 * Used as it stands by the code that asks for it; the value is only an edge length in
		 * pixels.
		 */
		public static final int IMAGE_CHECKIN_EDGE = 150;
		public static final int IMAGE_VENUES_VISITOR_EDGE = 60;
		/**
		 * Longest side of an uploaded avatar.
		 */
		public static final int UPLOAD_HEAD_PHOTO_EDEG = 320;

		/**
		 * Size of the square sample the image effect panel shows for each effect.
		 */
		public static final int CROPPED_IMAGE_WIDTH = 96;
		/**
		 * Width and height are equal so the sample stays square; changing one alone makes it a
		 * rectangle.
		 */
		public static final int CROPPED_IMAGE_HEIGHT = 96;

		/**
		 * Account check on login and add-friend; used with find(), so it is not anchored.
		 */
		public static final Pattern EMAIL_FORMAT_PATTERN = Pattern
				.compile("[\\w.%+\\-]+@[\\w\\-]+(?:\\.[\\w\\-]+)*\\.[A-Za-z]{2,}");

		/**
		 * Links found inside message text.
		 */
		public static final Pattern MESSAGE_EMAIL_FORMAT_PATTERN = Pattern
				.compile("[\\w.%+\\-]+@[\\w\\-]+(?:\\.[\\w\\-]+)*\\.[A-Za-z]{2,}");
		/**
		 * An address with a scheme or "www.", or a bare host ending in a common top-level domain;
		 * trailing punctuation is left out. A bare host also matches the domain of an e-mail
		 * address; SpannableTextTool drops a match that follows "@".
		 */
		public static final Pattern MESSAGE_WEB_URL_FORMAT_PATTERN = Pattern
				.compile("(?i)(?:\\b(?:(?:https?|ftp)://|www\\.)[\\w\\-.~:/?#@!$&'()*+,;=%]*[\\w\\-~/#=&%])"
						+ "|(?:\\b[a-z0-9](?:[a-z0-9\\-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9\\-]*[a-z0-9])?)*"
						+ "\\.(?:com|net|org|edu|gov|info|biz|cn|hk|tw)\\b(?:/(?:[\\w\\-.~:/?#@!$&'()*+,;=%]*[\\w\\-~/#=&%])?)?)");
		/**
		 * 7 to 15 digits with an optional country code, area code in brackets and separators;
		 * digits right before or after the match prevent it.
		 */
		public static final Pattern MESSAGE_PHONE_FORMAT_PATTERN = Pattern
				.compile("(?<!\\d)(?:\\+?\\d{1,3}[\\- ]?)?(?:\\(?\\d{2,4}\\)?[\\- ]?)?\\d{3,4}[\\- ]?\\d{4}(?!\\d)");

		/**
		 * Blank lines, each removed with its line break by replaceAll("").
		 */
		public static final Pattern EMPTY_LINE_PATTERN = Pattern.compile("(?m)^[ \\t\\x0B\\f]*\\r?\\n");
		/**
		 * Whitespace at the end of the text.
		 */
		public static final Pattern WHITE_SPACE_END_PATTERN = Pattern.compile("\\s+$");

		/**
		 * Base URIs of the content providers. They carry no path, since the provider parses an id
		 * from the last path segment.
		 */
		public static final Uri PROVIDER_IMAGE_CACHE_CONTENT_URI = Uri.parse("content://cn.telnolin.msn.imagecache");
		/**
		 * Uri.parse does not check the string, so the authority must match the one the provider
		 * declares, or resolver calls on this Uri find no provider.
		 */
		public static final Uri PROVIDER_EXCEPTION_LOG_CONTENT_URI = Uri.parse("content://cn.telnolin.msn.exceptionlog");

		/**
		 * Roster group names that stand for the favourite group, in every language the app writes
		 * it in (the values of group_name_favorite_msn).
		 */
		public static final String[] GROUP_KEY_FAVORITE_ARRAY = { "Favorites", "收藏夹", "我的最愛" };
	}
}
