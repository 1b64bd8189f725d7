package cn.telnolin.msn.modules.chat.tools;

import android.widget.Filter;

import java.util.List;

/**
 * Filter that runs the client's query on the filter thread and hands the list back to it on the
 * UI thread.
 */
public class SearchFilter<TItem> extends Filter {

	public interface SearchFilterClient<TItem> {
		List<TItem> runQueryOnBackgroundThread(CharSequence constraint);

		void changeResults(List results);
	}

	private final SearchFilterClient<TItem> client;

	public SearchFilter(SearchFilterClient<TItem> client) {
		this.client = client;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		List<TItem> items = client.runQueryOnBackgroundThread(constraint);
		FilterResults ret = new FilterResults();
		ret.values = items;
		ret.count = items == null ? 0 : items.size();
		return ret;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		client.changeResults((List) results.values);
	}
}
