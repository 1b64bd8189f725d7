/*
 * One page of list results: the items, a has-more flag and start and end marks that bound the
 * page. Jackson fills the flag and marks from the JSON keys has_more, start and end. items is
 * ignored by Jackson, so code must set it.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSetter;

public class PagingData<TItem> {

	private static final long serialVersionUID = 7447168653561770364L;

	private boolean hasMore;
	private String startMark;
	private String endMark;
	private TItem[] items;

	/**
	 * Leaves every field at its default: hasMore false, marks and items null.
	 */
	protected PagingData() {
	}

	/**
	 * Pages built this way have no start mark.
	 */
	public PagingData(boolean hasMore, String endMark, TItem[] items) {
		this(hasMore, null, endMark, items);
	}

	public PagingData(boolean hasMore, String startMark, String endMark, TItem[] items) {
		this.hasMore = hasMore;
		this.startMark = startMark;
		this.endMark = endMark;
		this.items = items;
	}

	public final boolean getHasMore() {
		return hasMore;
	}

	@JsonSetter(value = "has_more")
	public final void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getStartMark() {
		return startMark;
	}

	@JsonSetter(value = "start")
	public void setStartMark(String startMark) {
		this.startMark = startMark;
	}

	public final String getEndMark() {
		return this.endMark;
	}

	@JsonSetter(value = "end")
	public final void setEndMark(String endMark) {
		this.endMark = endMark;
	}

	@JsonIgnore
	public TItem[] getItems() {
		return items;
	}

	@JsonIgnore
	public void setItems(TItem[] items) {
		this.items = items;
	}

}
