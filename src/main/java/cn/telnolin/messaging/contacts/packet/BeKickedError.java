/*
 * Describes a server element named "x" in a logout namespace that says why the session was ended.
 * Its type attribute is compared against "offline", "disconnect" and "reauth", and its behavior
 * attribute against "popup". Each check has a static form that takes a raw string, and the
 * instance form passes in this object's parsed value. The nested Provider creates instances while
 * Smack parses incoming packets.
 */
package cn.telnolin.messaging.contacts.packet;

public class BeKickedError extends CustomExtentionBase {

	private static String TYPE_OFFLINE = "offline";
	private static String TYPE_DISCONNECT = "disconnect";
	private static String TYPE_REAUTH = "reauth";
	private static String BEHAVIOR_POP = "popup";
	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/logout";

	public BeKickedError(String type, String condition, String readable) {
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

	public boolean isOffline() {
		return isOffline(getType());
	}

	public static boolean isOffline(String type) {
		return TYPE_OFFLINE.equals(type);
	}

	public boolean isDisconnect() {
		return isDisconnect(getType());
	}

	public static boolean isDisconnect(String type) {
		return TYPE_DISCONNECT.equals(type);
	}

	/**
	 * Reports a "reauth" type, which callers read as a rejected password.
	 */
	public boolean isMistakePassword() {
		return isMistakePassword(getType());
	}

	public static boolean isMistakePassword(String type) {
		return TYPE_REAUTH.equals(type);
	}

	/**
	 * behavior is filled in only by ProviderBase.parseExtension, so an instance built with the
	 * constructor alone returns false here.
	 */
	public boolean isBehaviorPop() {
		return isBehaviorPop(getBehavior());
	}

	public static boolean isBehaviorPop(String type) {
		return BEHAVIOR_POP.equals(type);
	}

	public static class Provider extends ProviderBase {
		@Override
		public BeKickedError createExtention(String type, String condition, String readable) {
			return new BeKickedError(type, condition, readable);
		}

		@Override
		protected String getElementName() {
			return TAG_NAME;
		}
	}
}
