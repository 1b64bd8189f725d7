/*
 * Page of stream entries that is also a Parcelable for passing between Android components. The
 * entries sit in the inherited PagingData items, which Jackson fills from the JSON key stream
 * through setStreams. Only the entry array goes into a Parcel. The count and the paging values
 * given to the four-argument constructor are not written, so a copy read back from a Parcel
 * carries only the entries.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

import org.codehaus.jackson.annotate.JsonSetter;

public class RetrieveStreamResult extends PagingData<StreamItem> implements Parcelable {
	
	/**
	 * Android finds this field by the name CREATOR when reading the type from a Parcel, so it must
	 * stay public, static and named exactly this.
	 */
	public static final Parcelable.Creator<RetrieveStreamResult> CREATOR
		= new Parcelable.Creator<RetrieveStreamResult>() {

			@Override
			public RetrieveStreamResult createFromParcel(Parcel source) {
				return new RetrieveStreamResult(source);
			}

			@Override
			public RetrieveStreamResult[] newArray(int size) {
				return new RetrieveStreamResult[size];
			}
		
	};		
		
	private int count;
	
	public RetrieveStreamResult() { }
	
	public RetrieveStreamResult(StreamItem[] items, 
			boolean hasMore, String startMark, String endMark) {
		super(hasMore, startMark, endMark, items);
	}	
	
	/**
	 * readParcelableArray returns Parcelable[], so ArrayUtil.convertArray turns it into a
	 * StreamItem[] before it is stored. StreamItem's class loader lets the elements be rebuilt.
	 */
	protected RetrieveStreamResult(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");		
		this.setStreams(
			ArrayUtil.convertArray(source.readParcelableArray(
				StreamItem.class.getClassLoader()), StreamItem.class));
	} // protected RetrieveStreamResult(Parcel source) {
	
	/**
	 * Both accessors are final, so the setStreams call made from the Parcel constructor always
	 * runs this body and never a subclass override.
	 */
	public final StreamItem[] getStreams() {
		return 
				this.getItems();
	} // public StreamItem[] getStreams() {
	
	/**
	 * Maps the singular JSON key stream onto the items array.
	 */
	@JsonSetter("stream")
	public final void setStreams(StreamItem[] items) {
		this.setItems(items);
	} // public void setStreams(StreamItem[] items) {
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads this back with readParcelableArray, so the two must stay in
		// step if anything else is ever written here.
		dest.writeParcelableArray(this.getStreams(), flags);
	}

} // public class RetrieveStreamResult {
