package cn.telnolin.shared.features.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public enum FilterTypeKind implements Serializable, Parcelable{
	/**
	 * Single selection without pre-selected keys
	 */
	NONE,
	/**
	 * Single selection
	 */
	RADIO,
	/**
	 * Single selection with buttons
	 */
	RADIO_WITH_BUTTONS,
	/**
	 * Single selection with a cancel button
	 */
	RADIO_WITH_CANCEL_BUTTON,
	/**
	 * Multiple selection
	 */
	CHECK;

	/**
	 * Parcels carry only the ordinal, so reordering or inserting constants changes what stored
	 * values decode to.
	 */
	public static final Parcelable.Creator<FilterTypeKind> CREATOR = new Parcelable.Creator<FilterTypeKind>(){
		public FilterTypeKind createFromParcel(Parcel source) {
			int ord = source.readInt();
			// An ordinal outside the constants throws ArrayIndexOutOfBoundsException.
			return FilterTypeKind.values()[ord];
		}
		public FilterTypeKind[] newArray(int size) {
			return new FilterTypeKind[size];
		}
	};
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Must mirror createFromParcel: a single int holding the ordinal.
		dest.writeInt(ordinal());
	}
}
