package cn.telnolin.shared.activities.process.basiclayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Header information for building the basic pattern layout.
 */
public interface IBasicHeaderInfo {
	/**
	 * @return The layout resource id for header part by default.
	 */
	int getHeaderPartLayoutResId();

	/**
	 * Fill the header of activity according to the header definition.
	 */
	void fillHeader(ActivityBasicLayoutFiller filler,
			ViewGroup container, View headerPartView,
			IBasicPatternLayoutInfo layoutInfo, IBasicHeaderDefinition layoutDef);
}
