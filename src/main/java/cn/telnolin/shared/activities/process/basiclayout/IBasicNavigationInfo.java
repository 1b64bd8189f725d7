package cn.telnolin.shared.activities.process.basiclayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Navigation info for building the basic pattern layout.
 */
public interface IBasicNavigationInfo {
	/**
	 * @return The layout resource id for navigation part by default.
	 */
	int getNavigationPartLayoutResId();

	/**
	 * Fill the navigation according to the navigation definition.
	 */
	void fillNavigation(ActivityBasicLayoutFiller filler,
			ViewGroup container, View navigationPartView,
			IBasicPatternLayoutInfo layoutInfo, IBasicNavigationDefinition navigationDef);
}
