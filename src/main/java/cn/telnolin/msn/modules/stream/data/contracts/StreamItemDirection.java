/*
 * Holds a pair of strings, arg and dest, built either with the no-arg constructor plus setters or
 * from a Parcel, and it can be written back to a Parcel. The parcel stores values by position
 * only, so the Parcel constructor and writeToParcel must both keep the order arg then dest.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

/**
 * StreamItem数据项链接关系对
 * 
 * @see Serializable
 * 
 */
public class StreamItemDirection implements Serializable, Parcelable {

	private static final long serialVersionUID = -7049611921515101600L;

	/**
	 * 参数
	 */
	private String arg;

	/**
	 * 目标
	 */
	private String dest;

	/**
	 * 构造函数
	 */
	public StreamItemDirection() {
	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItemDirection(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		// Reads arg before dest to match writeToParcel; reversing only one side would swap the two
		// values with no error.
		this.arg = source.readString();
		this.dest = source.readString();
	}

	/**
	 * 有参构造函数
	 * 
	 * @param arg
	 *            参数
	 * @param dest
	 *            目标
	 */
	public StreamItemDirection(String arg, String dest) {
		this.arg = arg;
		this.dest = dest;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getArg() {
		return this.arg;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getDest() {
		return this.dest;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.arg);
		dest.writeString(this.dest);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItemDirection对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItemDirection> CREATOR = new Parcelable.Creator<StreamItemDirection>() {

		public StreamItemDirection createFromParcel(Parcel p) {
			// Android calls this through CREATOR to rebuild an instance from a parcel.
			return new StreamItemDirection(p);
		}

		public StreamItemDirection[] newArray(int size) {
			return new StreamItemDirection[size];
		}
	};
}
