/*
 * Extends KeyTextPair with an icon URL and keeps the parcel layout as the base fields followed by
 * the icon. A CREATOR of its own is needed because the inherited one would build a plain
 * KeyTextPair and lose the icon.
 */
package cn.telnolin.shared.suites.misc.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and text pair with the URL of an icon.
 */
public class KeyTextPairWithIcon extends KeyTextPair {

	private static final long serialVersionUID = 4011520745961346532L;

	public static final Parcelable.Creator<KeyTextPairWithIcon> CREATOR = new Parcelable.Creator<KeyTextPairWithIcon>() {

		@Override
		public KeyTextPairWithIcon createFromParcel(Parcel source) {
			return new KeyTextPairWithIcon(source);
		}

		@Override
		public KeyTextPairWithIcon[] newArray(int size) {
			return new KeyTextPairWithIcon[size];
		}
	};

	private String icon;

	public KeyTextPairWithIcon() {
	}

	public KeyTextPairWithIcon(String key, String text, String icon) {
		super(key, text);
		this.icon = icon;
	}

	/**
	 * Reads the base fields first, then the icon.
	 */
	protected KeyTextPairWithIcon(Parcel source) {
		super(source);
		icon = source.readString();
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The icon is written last, to match the read in the Parcel constructor after super has
		// read the key, text and format string.
		dest.writeString(icon);
	}
}
