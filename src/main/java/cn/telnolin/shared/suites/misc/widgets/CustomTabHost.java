/*
 * TabHost with a bounds-checked way to switch tabs by their position.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost that selects a tab by its index, in the order the tabs were added.
 */
public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context) {
		super(context);
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An index outside the added tabs is ignored.
	 */
	public void setCurrentTabByIndex(int index) {
		// The count comes from the tab widget, so with three tabs only 0, 1 and 2 switch tabs. Any
		// other index, such as -1 or 3, leaves the current tab unchanged.
		if (index >= 0 && index < getTabWidget().getTabCount()) {
			setCurrentTab(index);
		}
	}
}
