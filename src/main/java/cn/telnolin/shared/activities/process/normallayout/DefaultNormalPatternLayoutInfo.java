/*
 * Abstract layout info for the normal pattern. It supplies the normal layout definition and
 * narrows the header and navigation info getters to the normal types, which subclasses must
 * implement. It also locates the header's text view inside the header container.
 */
package cn.telnolin.shared.activities.process.normallayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;

public abstract class DefaultNormalPatternLayoutInfo extends DefaultBasicPatternLayoutInfo
	implements INormalPatternLayoutInfo
{
	/**
	 * A new definition object is returned on each call.
	 */
	@Override
	public DefaultNormalPatternLayoutDefinition getLayoutDefinition() {
		return new DefaultNormalPatternLayoutDefinition();
	}

	/**
	 * Returns null when the container or definition is missing, or when the id found is not a
	 * TextView.
	 */
	public final TextView getHeaderTextView() {
		TextView textView = null;
		ViewGroup headerGroup = this.getHeaderContainer();
		// This cast throws ClassCastException if the header definition is not the normal header
		// definition type.
		DefaultNormalHeaderDefinition headerDefinition = (DefaultNormalHeaderDefinition)this.getHeaderDefinition();
		if (headerGroup != null && headerDefinition != null) {
			View view = headerGroup.findViewById(headerDefinition.getHeaderTextViewId());
			if (view != null && view instanceof TextView) {
				textView = (TextView)view;
			}
		}
		return textView;
	}

	@Override
	public abstract DefaultNormalHeaderInfo getHeaderInfo();

	@Override
	public abstract DefaultNormalNavigationInfo getLeftNavigation();

	@Override
	public abstract DefaultNormalNavigationInfo getRightNavigation();
}
