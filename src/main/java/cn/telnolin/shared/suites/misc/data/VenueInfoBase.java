/*
 * Abstract holder of a venue's numeric id, name and address, both parcelable and serializable. It
 * declares no CREATOR, so each concrete subclass supplies one that calls its own Parcel
 * constructor, which must begin by calling this one.
 */
package cn.telnolin.shared.suites.misc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The id, name and address every venue DTO carries. Subclasses read their own fields after
 * these in their Parcel constructor, and write them after super.writeToParcel.
 */
public abstract class VenueInfoBase implements Parcelable, Serializable {

	private static final long serialVersionUID = -6017245806713931722L;

	private int id;

	private String name;

	private String address;

	public VenueInfoBase() {
	}

	public VenueInfoBase(Parcel source) {
		id = source.readInt();
		name = source.readString();
		address = source.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order int, string, string must match the Parcel constructor's reads. An id
		// that was never set is written as 0.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(address);
	}
}
