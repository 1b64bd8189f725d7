/*
 * Immutable value set once by the constructor; type is kept as an int, and isChat and isPush both
 * return false for TYPE_NONE or any other number.
 */
package cn.telnolin.messaging.common;

/**
 * A parsed JID: its account, its resource and the kind of source it stands for.
 */
public class JidInfo {

	/**
	 * No JID was given.
	 */
	public static final int TYPE_NONE = 0;
	/**
	 * An ordinary contact that chats.
	 */
	public static final int TYPE_CHAT = 1;
	/**
	 * The system source that pushes reminders.
	 */
	public static final int TYPE_PUSH = 2;

	private final String account;
	private final String resource;
	private final int type;

	public JidInfo(String account, String resource, int type) {
		this.account = account;
		this.resource = resource;
		this.type = type;
	}

	public final String getAccount() {
		return account;
	}

	public final String getResoure() {
		return resource;
	}

	public final boolean isChat() {
		return type == TYPE_CHAT;
	}

	public final boolean isPush() {
		return type == TYPE_PUSH;
	}

	@Override
	public String toString() {
		// Debug text: account a, resource r and type 1 give a/r(1); a null resource gives a(1).
		return account + (resource == null ? "" : "/" + resource) + "(" + type + ")";
	}
}
