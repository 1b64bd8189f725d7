/*
 * One page of comments for a stream entry. The comments live in the inherited PagingData item
 * array and are exposed here under the name comments. Alongside them are a count and the stream
 * entry itself, each with its own setter.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

public class RetrieveStreamCommentResult extends PagingData<StreamCommentItem> {

	private int count;
	private StreamItem stream;
	
	public RetrieveStreamCommentResult() {
	}
	
	/**
	 * This constructor fills only the paging data. The count stays 0 and the stream stays null
	 * until their setters are called.
	 */
	public RetrieveStreamCommentResult(StreamCommentItem[] comments, 
			boolean hasMore, String startMark, String endMark) {
		super(hasMore, startMark, endMark, comments);
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * This returns the inherited item array itself, so both names refer to the same array.
	 */
	public StreamCommentItem[] getComments() {
		return 
				this.getItems();
	} // public StreamCommentItem[] getComments() {
	
	public void setComments(StreamCommentItem[] comments) {
		this.setItems(comments);
	} // public void setComments(StreamCommentItem[] comments) {
	
	public StreamItem getStream() {
		return stream;
	}

	public void setStream(StreamItem stream) {
		this.stream = stream;
	}
	
} // public class RetrieveStreamCommentResult extends PagingData<StreamCommentItem> {
