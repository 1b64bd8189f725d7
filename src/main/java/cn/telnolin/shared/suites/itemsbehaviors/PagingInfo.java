/*
 * Request parameters for one page: the marks bounding the wanted range and a page size. A null
 * size becomes 50, so new PagingInfo("e") asks for 50 items starting at mark "e" with no end mark.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

public class PagingInfo {
	private String startMark;
	private String endMark;
	private int pageSize;

	public PagingInfo(String startMark) {
		this(startMark, null);
	}

	public PagingInfo(String startMark, Integer pageSize) {
		this(startMark, null, pageSize);
	}

	public PagingInfo(String startMark, String endMark, Integer pageSize) {
		this.startMark = startMark;
		this.endMark = endMark;
		// Null falls back to 50; any other value, zero or negative included, is stored as given.
		this.pageSize = pageSize == null ? 50 : pageSize;
	}

	public String getStartMark() {
		return startMark;
	}

	public void setStartMark(String startMark) {
		this.startMark = startMark;
	}

	public String getEndMark() {
		return endMark;
	}

	public void setEndMark(String endMark) {
		this.endMark = endMark;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
