/*
 * Holds a tag's text together with background and foreground color ints, which Jackson fills from
 * the JSON keys bg_color, fore_color and data, or which are read from a Parcel. The color setters
 * are named setBackgroundColor and setForegroundColor, so only their annotations tie them to the
 * JSON keys. The parcel layout is data first and then the two ints. That differs from the field
 * order and must stay identical in the Parcel constructor and writeToParcel.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * StreamItem数据项Tag关系对
 * 
 * @see Serializable
 * 
 */
public class StreamItemTag implements Serializable, Parcelable {

	private static final long serialVersionUID = 6015114858881567241L;

	/**
	 * 背景颜色
	 */
	private int bgColor;

	/**
	 * 前景颜色
	 */
	private int frColor;

	/**
	 * Tag数据
	 */
	private String data;

	/**
	 * 背景颜色
	 */
	@JsonSetter("bg_color")
	public void setBackgroundColor(int bgColor) {
		// A color missing from the JSON keeps the int default 0 left by the no-arg constructor.
		this.bgColor = bgColor;
	}

	/**
	 * 背景颜色
	 */
	public int getBackgroundColor() {
		return this.bgColor;
	}

	/**
	 * 前景颜色
	 */
	@JsonSetter("fore_color")
	public void setForegroundColor(int frColor) {
		this.frColor = frColor;
	}

	/**
	 * 前景颜色
	 */
	public int getForegroundColor() {
		return this.frColor;
	}

	/**
	 * Tag数据
	 * 
	 * @param data
	 *            Tag数据
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Tag数据
	 * 
	 * @return Tag数据
	 */
	public String getData() {
		return this.data;
	}

	/**
	 * 构造函数
	 */
	public StreamItemTag() {

	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItemTag(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		// Reads data, then the background color, then the foreground color, the same order
		// writeToParcel uses. Swapping the two readInt calls would exchange the colors without any
		// error.
		this.data = source.readString();
		this.bgColor = source.readInt();
		this.frColor = source.readInt();
	}

	/**
	 * 有参构造函数
	 * 
	 * @param data
	 *            Tag数据
	 * @param bgColor
	 *            背景颜色
	 * @param frColor
	 *            前景颜色
	 */
	public StreamItemTag(String data, int bgColor, int frColor) {
		this.data = data;
		this.bgColor = bgColor;
		this.frColor = frColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.data);
		dest.writeInt(this.bgColor);
		dest.writeInt(this.frColor);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItemTag对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItemTag> CREATOR = new Parcelable.Creator<StreamItemTag>() {

		public StreamItemTag createFromParcel(Parcel p) {
			// Android calls this through CREATOR to rebuild an instance from a parcel.
			return new StreamItemTag(p);
		}

		public StreamItemTag[] newArray(int size) {
			return new StreamItemTag[size];
		}
	};
}
