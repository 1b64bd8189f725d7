/*
 * Defines three distance ranges, each with a short code, a string resource for its label, a
 * drawable for its icon and a distance value. Each constant puts itself into a static
 * code-to-constant map while it is being constructed. convert and the parcel creator look codes up
 * in that map, and writeToParcel writes the code out as an int. getIconlist builds, on first use,
 * one shared list of all three ranges in declaration order.
 */
package cn.telnolin.messaging.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum ConversationDistanceKind implements Serializable, Parcelable {

	FIVE_HUNDRED_METER ((short) 1, R.string.venue_distance_500m, R.drawable.distance_by_foot, 0.5),
	ONE_KILOMETER((short) 2, R.string.venue_distance_1km, R.drawable.distance_by_bike, 1),
	THREE_KILOMETER((short) 3, R.string.venue_distance_3km, R.drawable.distance_by_car, 3);

	public static final Parcelable.Creator<ConversationDistanceKind> CREATOR = new Parcelable.Creator<ConversationDistanceKind>() {

		public ConversationDistanceKind createFromParcel(Parcel source) {

			// The int is narrowed back to short so it matches the map key that writeToParcel
			// wrote; a code with no constant yields null.
			return statusMap.get((short) source.readInt());
		}

		public ConversationDistanceKind[] newArray(int size) {

			return new ConversationDistanceKind[size];
		}
	};

	/**
	 * Has no initializer because enum constants are built before later static fields are
	 * initialized; an initializer here would replace the map after the constructors had filled it.
	 */
	private static HashMap<Short, ConversationDistanceKind> statusMap;

	/**
	 * Called from the constructor, so it creates the map on first need instead of relying on
	 * static initialization order.
	 */
	private static void ensureStatusMap () {

		synchronized (ConversationDistanceKind.class) {

			if (statusMap == null) {
				statusMap = new HashMap<Short, ConversationDistanceKind> ();
			}
		}
	}

	/**
	 * 枚举声明中实例的资源名称ID
	 */
	private int resNameId;

	private int resIconId;

	/**
	 * All constants use the same unit: 0.5, 1 and 3 go with the 500 m, 1 km and 3 km labels.
	 */
	private double distance;

	/**
	 * 默认构造函数，参数为该枚举实例的真实状态值
	 * 
	 * @param value
	 *            枚举实例的真实状态值
	 */
	private ConversationDistanceKind (short value, int resId, int resIconId, double distance) {
		this.value = value;
		this.resNameId = resId;
		this.resIconId = resIconId;
		this.distance = distance;
		// A second constant with the same code would overwrite the earlier entry in the map.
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

		// The label is resolved on each call through the application instance, so it follows the
		// current resources.
		return MsnApplicationWithCenterHub.getInstance().getResources().getString(this.resNameId);
	}

	public int getIconId () {

		return this.resIconId;
	}

	public double getDistance() {

		return distance;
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

		// Only the code is written, and the creator above turns it back into a constant.
		dest.writeInt(this.value);
	}

	/**
	 * 由输入的int值转换成对应的ConversationDistanceKind枚举值
	 * 
	 * @param value
	 *            相关[真实状态值]
	 * @return 与值[value]相对应的ConversationDistanceKind枚举值, 若没有对应项, 则返回null
	 */
	public static ConversationDistanceKind convert (int value) {

		// The narrowing cast wraps values outside short range; for example 65537 becomes 1 and
		// returns FIVE_HUNDRED_METER.
		return statusMap.get((short) value);
	}

	public static List<ConversationDistanceKind> iconList = null;

	/**
	 * Synchronized on the class, so concurrent first calls build only one list.
	 */
	private static synchronized void ensureIconList() {

		if (iconList == null) {

			iconList = new ArrayList<ConversationDistanceKind>(
					3);
			iconList.add(FIVE_HUNDRED_METER);
			iconList.add(ONE_KILOMETER);
			iconList.add(THREE_KILOMETER);
		}
	}

	public static List<ConversationDistanceKind> getIconlist() {

		ensureIconList();
		return iconList;
	}
	
}
