/*
 * Fills a layout header in three steps: the base header filling runs first, then the header's text
 * view is given text, then a click listener is attached. The text comes from getHeaderTextResId or
 * getHeaderTextString and the listener from getHeaderOnClickListener. All of these return null
 * here, so a subclass overrides them to give the header content. The text view id comes from the
 * header definition, which must be a normal header definition for the text step to run.
 */
package cn.telnolin.shared.activities.process.normallayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicHeaderInfo;
import cn.telnolin.shared.activities.process.basiclayout.IBasicHeaderDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;

public class DefaultNormalHeaderInfo extends DefaultBasicHeaderInfo
	implements INormalHeaderInfo
{
	@Override
	public Integer getHeaderTextResId() {
		return null;
	}

	@Override
	public String getHeaderTextString() {
		return null;
	}

	/**
	 * Empty here; this object is passed to handleTextView as its listener argument, so a subclass
	 * overriding this receives whatever that method wires to it.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public View.OnClickListener getHeaderOnClickListener() {
		return null;
	}

	@Override
	public void fillHeader(
		ActivityBasicLayoutFiller layoutFiller,
		ViewGroup headerContainer,
		View headerView,
		IBasicPatternLayoutInfo layoutInfo,
		IBasicHeaderDefinition headerDefinition
		)
	{
		/* process base */
		super.fillHeader(layoutFiller, headerContainer, headerView, layoutInfo, headerDefinition);
		/* process the title */
		if (layoutFiller != null && headerView != null) {
			// Text filling is skipped for other definition types, because only a normal header
			// definition carries the text view id.
			if (headerDefinition instanceof INormalHeaderDefinition) {
				INormalHeaderDefinition header = (INormalHeaderDefinition)headerDefinition;
				layoutFiller.handleTextView(
					headerView,
					header.getHeaderTextViewId(),
					this.getHeaderTextResId(),
					this.getHeaderTextString(),
					this,
					false
				);
			}
		}
		/* process the on click */
		if (headerView != null) {
			View.OnClickListener clickListener = this.getHeaderOnClickListener();
			if (clickListener != null) {
				// The header view stops taking clicks itself and the listener goes on the view two
				// levels up, so taps anywhere in that group reach it. This cast requires that
				// grandparent to be a FrameLayout and throws ClassCastException otherwise.
				headerView.setClickable(false);
				FrameLayout headerGroup = (FrameLayout)headerView.getParent().getParent();
				headerGroup.setOnClickListener(clickListener);
			}
		}
	}
}
