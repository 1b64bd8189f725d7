package cn.telnolin.msn.modules.common.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * Small and large URLs of one user picture.
 */
public class ImageUrl implements Serializable, Parcelable {

	private static final long serialVersionUID = 8105533417062744392L;

	private String smallUrl;

	private String largeUrl;

	public ImageUrl() {
	}

	public ImageUrl(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		// Same order as writeToParcel.
		this.smallUrl = source.readString();
		this.largeUrl = source.readString();
	}

	public String getSmallUrl() {
		return this.smallUrl;
	}

	@JsonSetter("small_url")
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	/**
	 * The large URL; the name is spelled as its callers use it.
	 */
	public String getLatgeUrl() {
		return this.largeUrl;
	}

	@JsonSetter("large_url")
	public void setLatgeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.smallUrl);
		dest.writeString(this.largeUrl);
	}

	public static final Parcelable.Creator<ImageUrl> CREATOR = new Parcelable.Creator<ImageUrl>() {

		public ImageUrl createFromParcel(Parcel p) {
			return new ImageUrl(p);
		}

		public ImageUrl[] newArray(int size) {
			return new ImageUrl[size];
		}
	};
}
