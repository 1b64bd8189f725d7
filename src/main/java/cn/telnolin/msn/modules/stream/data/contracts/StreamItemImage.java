/*
 * Carries the small, medium and large image URLs and a type string for one stream image. Jackson
 * fills them from the JSON keys small_url, medium_url, large_url and type, or they are read from a
 * Parcel. The accessors and constructors only copy strings; nothing is checked or derived. The
 * parcel layout is four strings in the fixed order small, medium, large, type, and the Parcel
 * constructor and writeToParcel share it.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * StreamItem数据项图片关系对
 * 
 * @see Serializable
 * 
 */
public class StreamItemImage implements Serializable, Parcelable {

	private static final long serialVersionUID = 4308570315309372915L;

	/**
	 * 小图片链接
	 */
	private String smallUrl;

	/**
	 * 中等图片链接
	 */
	private String mediumUrl;

	/**
	 * 大图片链接
	 */
	private String largeUrl;

	/**
	 * 类型
	 */
	private String type;

	public String getSmallUrl() {
		return this.smallUrl;
	}

	/**
	 * Ties the snake_case JSON key to this setter; without the annotation, Jackson would look for
	 * a property named smallUrl instead.
	 */
	@JsonSetter("small_url")
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getMediumUrl() {
		return this.mediumUrl;
	}

	@JsonSetter("medium_url")
	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public String getLargeUrl() {
		return this.largeUrl;
	}

	@JsonSetter("large_url")
	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * No annotation is needed here, because the JSON key type matches the bean property name.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 构造函数
	 */
	public StreamItemImage() {

	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItemImage(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		// The order must equal writeToParcel's; reordering only one side puts each URL into the
		// wrong field without any error.
		this.smallUrl = source.readString();
		this.mediumUrl = source.readString();
		this.largeUrl = source.readString();
		this.type = source.readString();
	}

	/**
	 * 有参构造函数
	 * 
	 * @param smallUrl
	 *            小图片链接
	 * @param mediumUrl
	 *            中等图片链接
	 * @param largeUrl
	 *            大图片链接
	 * @param type
	 *            类型
	 */
	public StreamItemImage(String smallUrl, String mediumUrl, String largeUrl, String type) {
		this.smallUrl = smallUrl;
		this.mediumUrl = mediumUrl;
		this.largeUrl = largeUrl;
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.smallUrl);
		dest.writeString(this.mediumUrl);
		dest.writeString(this.largeUrl);
		dest.writeString(this.type);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItemImage对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItemImage> CREATOR = new Parcelable.Creator<StreamItemImage>() {

		public StreamItemImage createFromParcel(Parcel p) {
			// Android calls this through CREATOR to rebuild an instance from a parcel.
			return new StreamItemImage(p);
		}

		public StreamItemImage[] newArray(int size) {
			return new StreamItemImage[size];
		}
	};
}
