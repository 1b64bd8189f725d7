package cn.telnolin.msn.modules.venue.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

/**
 * A recent visitor of a venue, shown by the avatar URL.
 */
public class VenueVisitor implements Serializable, Parcelable {

	private static final long serialVersionUID = -6873301436508227139L;

	private String avatar;

	public VenueVisitor() {
	}

	public VenueVisitor(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");
		this.avatar = source.readString();
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.avatar);
	}

	public static final Parcelable.Creator<VenueVisitor> CREATOR = new Parcelable.Creator<VenueVisitor>() {

		public VenueVisitor createFromParcel(Parcel p) {
			return new VenueVisitor(p);
		}

		public VenueVisitor[] newArray(int size) {
			return new VenueVisitor[size];
		}
	};
}
