/*
 * Holds an arg string and a data string, plus a spannable parsed from data; StreamItem uses it for
 * its comment, icon, iconTag and actor entries. Only arg and data are written to a Parcel, in that
 * order. The Parcel constructor reads them back in the same order and rebuilds the spannable by
 * calling setData.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

import java.io.Serializable;

/**
 * StreamItem数据项关系对
 * 
 * @see Serializable
 * 
 */
public class StreamItemPair implements Serializable, Parcelable {

	private static final long serialVersionUID = -7049611921515101600L;

	/**
	 * 参数
	 */
	private String arg;

	/**
	 * 数值
	 */
	private String data;
	
	/**
	 * 数据Spannable
	 */
	private MsnLinkSpannable dataSpannable;

	/**
	 * 构造函数
	 */
	public StreamItemPair() {
	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItemPair(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		this.arg = source.readString();
		// Calls setData instead of assigning the field, so dataSpannable, which writeToParcel
		// leaves out, is parsed again.
		this.setData(source.readString());
	}

	/**
	 * 有参构造函数
	 * 
	 * @param arg
	 *            参数
	 * @param data
	 *            数值
	 */
	public StreamItemPair(String arg, String data) {
		this.arg = arg;
		this.setData(data);
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getArg() {
		return this.arg;
	}

	public void setData(String data) {
		// Both constructors set data only through this method, so the spannable is reparsed on
		// each change and matches the current text.
		this.data = data;
		this.dataSpannable = SpannableTextTool.parseToSpannableConfig(this.getData(), false, null);
	}

	public String getData() {
		return this.data;
	}
	
	public MsnLinkSpannable getDataSpannable() {
		return this.dataSpannable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.arg);
		dest.writeString(this.data);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItemPair对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItemPair> CREATOR = new Parcelable.Creator<StreamItemPair>() {

		public StreamItemPair createFromParcel(Parcel p) {
			return new StreamItemPair(p);
		}

		public StreamItemPair[] newArray(int size) {
			return new StreamItemPair[size];
		}
	};
}
