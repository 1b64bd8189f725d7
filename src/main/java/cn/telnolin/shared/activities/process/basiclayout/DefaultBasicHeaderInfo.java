/*
 * Default header info: it supplies the shared default header part layout for the filler to
 * inflate, and its fillHeader callback leaves that inflated view unchanged.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.R;

/**
 * Default header info, do nothing to header layout.
 */
public class DefaultBasicHeaderInfo implements IBasicHeaderInfo {
	@Override
	public int getHeaderPartLayoutResId() {
		return R.layout.pattern_part_header_default_shared;
	}

	@Override
	public void fillHeader(ActivityBasicLayoutFiller filler, ViewGroup container,
			View headerPartView, IBasicPatternLayoutInfo layout, IBasicHeaderDefinition header) {
	}
}
