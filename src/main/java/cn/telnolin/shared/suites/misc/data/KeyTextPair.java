/*
 * Key and display text, plus an optional format string, that can travel as a Parcelable between
 * Android components and through Java serialization. CREATOR rebuilds an instance from a parcel
 * with the protected Parcel constructor, which reads the three strings in the order writeToParcel
 * wrote them. Subclasses extend both ends by appending their own fields after these three.
 */
package cn.telnolin.shared.suites.misc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A key with its display text, e.g. one item of a selection list. The optional format string
 * decorates the text when the item is shown.
 */
public class KeyTextPair implements Parcelable, Serializable {

	private static final long serialVersionUID = -2702413765540157307L;

	public static final Parcelable.Creator<KeyTextPair> CREATOR = new Parcelable.Creator<KeyTextPair>() {

		@Override
		public KeyTextPair createFromParcel(Parcel source) {
			return new KeyTextPair(source);
		}

		@Override
		public KeyTextPair[] newArray(int size) {
			return new KeyTextPair[size];
		}
	};

	private String key;

	private String text;

	private String formatString;

	/**
	 * Leaves key, text and format string null until the setters are called.
	 */
	public KeyTextPair() {
	}

	public KeyTextPair(String key, String text) {
		this.key = key;
		this.text = text;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected KeyTextPair(Parcel source) {
		key = source.readString();
		text = source.readString();
		formatString = source.readString();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A String.format pattern with the text as its only argument; null shows the text as it is.
	 */
	public String getFormatString() {
		return formatString;
	}

	public void setFormatString(String formatString) {
		this.formatString = formatString;
	}

	@Override
	public int describeContents() {
		// Nothing in the parcel is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(text);
		// A field added here must be read at the same position in the Parcel constructor.
		// Otherwise every later read, including a subclass's fields, shifts.
		dest.writeString(formatString);
	}
}
