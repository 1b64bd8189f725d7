package cn.telnolin.msn.modules.chat.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats message times for the chat.
 */
public final class MessageTools {

	private MessageTools() {
	}

	/**
	 * A time of today gives "HH:mm". An earlier day gives "MM-dd", or "yyyy-MM-dd" for another
	 * year, followed by " HH:mm" when withTime is true. Uses the device time zone.
	 */
	public static String getChatLastTimeText(long timestamp, boolean withTime) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timestamp);

		String pattern;
		if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else {
			pattern = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
			if (withTime) {
				pattern += " HH:mm";
			}
		}
		return new SimpleDateFormat(pattern).format(new Date(timestamp));
	}
}
