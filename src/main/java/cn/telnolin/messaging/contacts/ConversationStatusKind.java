/*
 * Defines chat presence states, each with a short code and a string resource for its label, with
 * OFFLINE as the default. The constructor registers each constant in a static code-to-constant
 * map, and convert and the parcel creator read from that map. Codes do not follow declaration
 * order: BUSY is 3 and AWAY is 2. getStatuslist returns a shared list of the states a user can
 * choose, and the isOnlineStatus methods treat every state except OFFLINE as online.
 */
package cn.telnolin.messaging.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.R;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum ConversationStatusKind implements Serializable, Parcelable {

	ONLINE((short) 1, R.string.msn_status_online),
	BUSY((short) 3, R.string.msn_status_busy),
	AWAY((short) 2, R.string.msn_status_away),
	INVISIBLE((short) 4, R.string.msn_status_invisible),
	OFFLINE((short) 0, R.string.msn_status_offline);

	/**
	 * 默认的聊天状态
	 */
	public static final ConversationStatusKind defaultStatus = OFFLINE;

	public static final Parcelable.Creator<ConversationStatusKind> CREATOR = new Parcelable.Creator<ConversationStatusKind>() {

		public ConversationStatusKind createFromParcel(Parcel source) {

			// The code is narrowed to short to match the map keys; an unknown code gives null.
			return statusMap.get((short) source.readInt());
		}

		public ConversationStatusKind[] newArray(int size) {

			return new ConversationStatusKind[size];
		}
	};

	/**
	 * Left without an initializer so that static initialization, which runs after the
	 * constructors, does not replace the map the constructors filled.
	 */
	private static HashMap<Short, ConversationStatusKind> statusMap;

	private static void ensureStatusMap () {

		synchronized (ConversationStatusKind.class) {

			if (statusMap == null) {
				statusMap = new HashMap<Short, ConversationStatusKind> ();
			}
		}
	}

	/**
	 * 枚举声明中实例的资源名称ID
	 */
	private int resId;

	/**
	 * 默认构造函数，参数为该枚举实例的真实状态值
	 * 
	 * @param value
	 *            枚举实例的真实状态值
	 */
	private ConversationStatusKind (short value, int resId) {
		this.value = value;
		this.resId = resId;
		this.registerInstance(value);
	}

	private void registerInstance (short value) {

		ensureStatusMap();
		statusMap.put(value, this);
	}

	private short value;


	/**
	 * 获取枚举实例的状态真实值
	 * 
	 * @return
	 */
	public int getValue () {

		return this.value;
	}

	/**
	 * 获取此枚举实例的显示名称
	 * 
	 * @return 返回此枚举实例的显示名称
	 */
	public String getDisplayName () {

		return MsnApplicationWithCenterHub.getInstance().getResources().getString(this.resId);
	}

	/*
	 * (non-Javadoc) {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents () {

		return 0;
	}

	/*
	 * (non-Javadoc) {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel (Parcel dest, int flags) {

		dest.writeInt(this.value);
	}

	/**
	 * 由输入的int值转换成对应的ConversationStatusKind枚举值
	 * 
	 * @param value
	 *            相关[真实状态值]
	 * @return 与值[value]相对应的ConversationStatusKind枚举值, 若没有对应项, 则返回null
	 */
	public static ConversationStatusKind convert (int value) {

		// Returns null for unknown codes; values beyond short range wrap before lookup.
		return statusMap.get((short) value);
	}

	public static List<ConversationStatusKind> statuslist = null;

	/**
	 * The list holds four states in the order ONLINE, BUSY, AWAY, INVISIBLE; OFFLINE is left out.
	 */
	private static final synchronized void ensureStatusList () {

		if (statuslist == null) {

			statuslist = new ArrayList<ConversationStatusKind>(4);
			statuslist.add(ONLINE);
			statuslist.add(BUSY);
			statuslist.add(AWAY);
			statuslist.add(INVISIBLE);
		}
	}

	public static final List<ConversationStatusKind> getStatuslist () {

		ensureStatusList();
		return statuslist;
	}

	public final boolean isOnlineStatus () {

		// BUSY, AWAY and INVISIBLE all count as online here.
		return this != OFFLINE;
	}

	public static final boolean isOnlineStatus (ConversationStatusKind status, boolean throwForNull) {

		if (throwForNull) {
			ExceptionUtil.assertArgumentNotNull(status, "status");
		}

		// With throwForNull false, a null status returns false instead of failing.
		return status != null && status.isOnlineStatus();
	}
}
