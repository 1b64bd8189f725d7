package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search box whose dropdown filters from the first character on, and also for empty text, so all
 * items show before anything is typed.
 */
public class SearchAutoComplete extends AutoCompleteTextView {

	public SearchAutoComplete(Context context) {
		super(context);
	}

	public SearchAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}
}
