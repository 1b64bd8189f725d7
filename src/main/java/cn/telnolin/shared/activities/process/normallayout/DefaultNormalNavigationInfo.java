/*
 * Fills one navigation slot in order: the base navigation filling, then the slot's text, then its
 * click listener. The text comes from getTextResId or getTextString and the listener from
 * getOnClickListener. All three return null here, so a subclass overrides them to supply the
 * slot's content. The text step needs a normal navigation definition for the text view id.
 */
package cn.telnolin.shared.activities.process.normallayout;

import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicNavigationInfo;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;

public class DefaultNormalNavigationInfo extends DefaultBasicNavigationInfo
	implements INormalNavigationInfo
{
	@Override
	public Integer getTextResId() {
		return null;
	}

	@Override
	public String getTextString() {
		return null;
	}

	@Override
	public View.OnClickListener getOnClickListener() {
		return null;
	}

	@Override
	public void fillNavigation(
		ActivityBasicLayoutFiller layoutFiller,
		ViewGroup navigationContainer,
		View navigationView,
		IBasicPatternLayoutInfo layoutInfo,
		IBasicNavigationDefinition navigationDefinition
		)
	{
		/* process the base */
		super.fillNavigation(layoutFiller, navigationContainer, navigationView, layoutInfo, navigationDefinition);
		/* process the title */
		if (layoutFiller != null && navigationView != null) {
			if (navigationDefinition instanceof INormalNavigationDefinition) {
				INormalNavigationDefinition navigation = (INormalNavigationDefinition)navigationDefinition;
				// Unlike the header fill, no listener is passed here; clicks are handled by
				// setting a listener on the whole navigation view below.
				layoutFiller.handleTextView(
					navigationView,
					navigation.getTextViewId(),
					this.getTextResId(),
					this.getTextString(),
					null,
					false
				);
			}
		}
		/* process the on click */
		if (navigationView != null) {
			// The listener goes directly on the navigation view, not on an ancestor as in the
			// header. A null listener leaves the view's existing click handling untouched.
			View.OnClickListener clickListener = this.getOnClickListener();
			if (clickListener != null)
				navigationView.setOnClickListener(clickListener);
		}
	}
}
