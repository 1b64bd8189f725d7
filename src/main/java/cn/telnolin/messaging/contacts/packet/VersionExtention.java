/*
 * Reads the version element of the component presence into a Version. Provider creates the
 * extension for elements named TAG_NAME, and getExtensionMap supplies the child values by name.
 * getVersion then turns that map into a Version once and keeps it. The same constants name the
 * children that LoginPresence writes, so sent and received elements use one vocabulary.
 */
package cn.telnolin.messaging.contacts.packet;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.shared.features.version.contracts.Version;

import java.util.Map;

/**
 * Version notice carried by the component presence. The fields come as child elements named like
 * the keys of the version API, e.g.
 * <x xmlns="http://sifang.com/msn/version"><up_to_date>false</up_to_date><version>1.2</version>
 * <update_url>http://...</update_url><mandatory>false</mandatory></x>.
 */
public class VersionExtention extends CustomExtentionBase {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/version";

	public static String CHILD_UP_TO_DATE_NAME = "up_to_date";
	public static String CHILD_TEXT_NAME = "text";
	public static String CHILD_TITLE_NAME = "title";
	public static String CHILD_MANDATORY_NAME = "mandatory";
	public static String CHILD_UPDATE_URL_NAME = "update_url";
	public static String CHILD_REMIND_COUNT_NAME = "remind_count";
	public static String CHILD_VERSION_NAME = "version";
	public static String CHILD_VERIFY_CODE_NAME = "verify_code";
	/**
	 * Sent with the version name in the login presence.
	 */
	public static String CHILD_PLATFORM_NAME = "platform";

	private Version version;

	public VersionExtention(String type, String condition, String readable) {
		super(type, condition, readable);
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * Built from the child elements on first call. A missing flag reads as false and a missing or
	 * malformed count as 0.
	 */
	public synchronized Version getVersion() {
		// Built lazily and cached, so later calls return the same Version; synchronized, so two
		// first calls cannot both build it.
		if (version == null) {
			Map<String, String> values = getExtensionMap();
			// A child that is absent gives null from the map, and the text fields stay null in
			// that case.
			Version ret = new Version();
			ret.setUpToDate(parseBoolean(values.get(CHILD_UP_TO_DATE_NAME)));
			ret.setText(values.get(CHILD_TEXT_NAME));
			ret.setTitle(values.get(CHILD_TITLE_NAME));
			ret.setMandatory(parseBoolean(values.get(CHILD_MANDATORY_NAME)));
			ret.setUpdateUrl(values.get(CHILD_UPDATE_URL_NAME));
			ret.setReminderCount(parseInt(values.get(CHILD_REMIND_COUNT_NAME)));
			ret.setName(values.get(CHILD_VERSION_NAME));
			ret.setVerifyCode(values.get(CHILD_VERIFY_CODE_NAME));
			version = ret;
		}
		return version;
	}

	/**
	 * "true" in any case, or "1".
	 */
	private static boolean parseBoolean(String value) {
		// Trimmed first: " TRUE " and "1" give true, while "yes", "0" and null give false.
		return value != null && ("1".equals(value.trim()) || Boolean.parseBoolean(value.trim()));
	}

	private static int parseInt(String value) {
		int ret = 0;
		// " 12 " gives 12; a blank or null value, "abc", or a number past the int range gives 0.
		if (!EmptyUtil.isEmpty(value, true)) {
			try {
				ret = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Creates a VersionExtention for each parsed element named TAG_NAME, passing the constructor
	 * arguments straight through.
	 */
	public static class Provider extends ProviderBase {
		@Override
		public VersionExtention createExtention(String type, String condition, String readable) {
			return new VersionExtention(type, condition, readable);
		}

		@Override
		protected String getElementName() {
			return TAG_NAME;
		}
	}
}
