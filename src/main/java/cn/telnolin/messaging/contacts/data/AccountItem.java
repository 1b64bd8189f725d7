/*
 * Holds one stored account row: the account name, the chat status, the roster version, the last
 * login time and a bit field of extra flags. The public constructors either leave the database id
 * null for a new item or box a given id. The flag accessors set or clear single bits without
 * touching the others.
 */
package cn.telnolin.messaging.contacts.data;

import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.messaging.contacts.ConversationStatusKind;

public class AccountItem
	extends DataItemBase {


	private String account;

	private ConversationStatusKind status;

	private String rosterVer;

	/**
	 * Boxed, but both constructors take a primitive long, so only setLastlogin can make it null.
	 */
	private Long lastlogin;

	/**
	 * 额外的管理标志位
	 */
	private int extraFlags;

	/**
	 * Bit 0 of extraFlags.
	 */
	private static final int FLAG_NEED_UNREAD_INDICATOR = 1 << 0;

	/**
	 * Bit 1 of extraFlags.
	 */
	private static final int FLAG_NEED_FRIENDS_LOADED = 1 << 1;

	/**
	 * The shared constructor takes a nullable id; the String-first overload passes null for an
	 * item that has not been saved yet.
	 */
	private AccountItem (Long databaseId, String account, ConversationStatusKind status, String rosterVer,
		long lastlogin, int extraFlags) {

		super(databaseId);
		this.account = account;
		this.status = status;
		this.rosterVer = rosterVer;
		this.lastlogin = lastlogin;
		this.extraFlags = extraFlags;
	}

	public AccountItem (String account, ConversationStatusKind status, String rosterVer,
		long lastlogin, int extraFlags) {

		this(null, account, status, rosterVer, lastlogin, extraFlags);
	}

	public AccountItem (long databaseId, String account, ConversationStatusKind status, String rosterVer,
		long lastlogin, int extraFlags) {

		this(Long.valueOf(databaseId), account, status, rosterVer, lastlogin, extraFlags);
	}

	public String getAccount () {
		return account;
	}
	public void setAccount (String account) {
		this.account = account;
	}
	public ConversationStatusKind getStatus() {
		return status;
	}
	public void setStatus (ConversationStatusKind status) {
		this.status = status;
	}
	public String getRosterVer () {
		return rosterVer;
	}
	public void setRosterVer (String rosterVer) {
		this.rosterVer = rosterVer;
	}
	public Long getLastlogin () {
		return lastlogin;
	}
	public void setLastlogin (Long lastlogin) {
		this.lastlogin = lastlogin;
	}

	/**
	 * 获取所有额外的管理标志位
	 * @return
	 */
	public final int getExtraFlags () {

		return this.extraFlags;
	}

	/**
	 * 获取或设置指定的帐号未读消息是否需要提示
	 * @return 若为true, 表示需要提示; 默认值为false
	 */
	public final boolean isUnreadNeedIndicator () {

		// For example, extraFlags 3 has both bits set, so this returns true and isFriendsLoaded
		// returns true as well.
		return (this.extraFlags & FLAG_NEED_UNREAD_INDICATOR) == FLAG_NEED_UNREAD_INDICATOR;
	}

	/**
	 * @param needIndicator the needIndicator to set
	 */
	public final void setUnreadNeedIndicator (boolean needIndicator) {

		if (needIndicator) {
			this.extraFlags |= FLAG_NEED_UNREAD_INDICATOR;
		}
		else {
			// Clearing with the inverted mask keeps the other bits; 3 becomes 2.
			this.extraFlags &= ~FLAG_NEED_UNREAD_INDICATOR;
		}
	}

	/**
	 * 获取或设置当前帐号的好友是否已经从数据库完全加载好了
	 * @return
	 */
	public final boolean isFriendsLoaded () {

		return (this.extraFlags & FLAG_NEED_FRIENDS_LOADED) == FLAG_NEED_FRIENDS_LOADED;
	}

	/**
	 * @param needFriendsLoaded the needFriendsLoaded to set
	 */
	public final void setFriendsLoaded (boolean needFriendsLoaded) {

		if (needFriendsLoaded) {
			this.extraFlags |= FLAG_NEED_FRIENDS_LOADED;
		}
		else {
			// Clears bit 1 only; 3 becomes 1.
			this.extraFlags &= ~FLAG_NEED_FRIENDS_LOADED;
		}
	}
}
