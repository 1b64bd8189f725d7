/*
 * Holds one title link: an arg string, a data string with a spannable parsed from it, and a dest
 * string. StreamItem keeps these in an array and parcels them with writeParcelableArray. Only the
 * three strings cross the parcel. Every constructor that sets data goes through setData, so the
 * spannable is rebuilt whenever data is set, including when the object is unparcelled.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

import java.io.Serializable;

/**
 * StreamItem数据项链接关系对
 * 
 * @see Serializable
 * 
 */
public class StreamItemLink implements Serializable, Parcelable {

	private static final long serialVersionUID = 5305623426232418957L;

	/**
	 * 参数
	 */
	private String arg;

	/**
	 * 数值
	 */
	private String data;

	/**
	 * 数值Spannable
	 */
	private MsnLinkSpannable dataSpannable;

	/**
	 * 链接
	 */
	private String dest;

	/**
	 * 构造函数
	 */
	public StreamItemLink() {
	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItemLink(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		this.arg = source.readString();
		// Uses setData so that dataSpannable, which is not parcelled, is rebuilt. The read order
		// arg, data, dest matches writeToParcel.
		this.setData(source.readString());
		this.dest = source.readString();
	}

	/**
	 * 有参构造函数
	 * 
	 * @param arg
	 *            参数
	 * @param data
	 *            数值
	 * @param dataSpannable
	 *            未使用,Spannable由data生成
	 * @param dest
	 *            链接
	 */
	public StreamItemLink(String arg, String data, String dataSpannable, String dest) {
		// The dataSpannable argument is never stored; the spannable is derived from data inside
		// setData.
		this.setArg(arg);
		this.setData(data);
		this.setDest(dest);
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getArg() {
		return this.arg;
	}

	public void setData(String data) {
		// data and dataSpannable are assigned only here, which keeps the spannable in step with
		// the text.
		this.data = data;
		this.dataSpannable = SpannableTextTool.parseToSpannableConfig(this.getData(), false, null);
	}

	public String getData() {
		return this.data;
	}

	public MsnLinkSpannable getDataSpannable() {
		return this.dataSpannable;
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
		dest.writeString(this.data);
		dest.writeString(this.dest);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItemLink对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItemLink> CREATOR = new Parcelable.Creator<StreamItemLink>() {

		public StreamItemLink createFromParcel(Parcel p) {
			return new StreamItemLink(p);
		}

		public StreamItemLink[] newArray(int size) {
			return new StreamItemLink[size];
		}
	};
}
