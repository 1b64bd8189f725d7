/*
 * Paged recommendation response: the JSON "apps" array becomes the items stored by PagingData,
 * which getRecommends reads back.
 */
package cn.telnolin.msn.modules.more.data.api;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

import org.codehaus.jackson.annotate.JsonSetter;

///推荐朋友返回数据

public class RetrieveRecommendResult extends PagingData<RecommendItem> {
	public RetrieveRecommendResult(){}
	/**
	 * The parameters are reordered for the base constructor, which takes hasMore, startKey, endKey
	 * and then the items.
	 */
	public RetrieveRecommendResult(RecommendItem[] items, boolean hasMore,
			String startKey, String endKey) {
		super(hasMore, startKey, endKey, items);
	}
	public final RecommendItem[] getRecommends(){
		return getItems();
	}
	@JsonSetter("apps")
	public final void setRecommends(RecommendItem[] items){
		setItems(items);
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * It has no JsonSetter annotation, so Jackson fills it from a "count" key through the setCount
	 * naming convention.
	 */
	private int count;
}
