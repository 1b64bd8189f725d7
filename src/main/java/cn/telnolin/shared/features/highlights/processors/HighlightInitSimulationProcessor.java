/*
 * Sets up a resize from given start coordinates rather than a touch event, along a fixed set of
 * borders, with every run computed even when the touch point is unchanged.
 */
package cn.telnolin.shared.features.highlights.processors;

import android.graphics.Rect;

import cn.telnolin.shared.helpers.misc.RectBorderKind;

import java.util.EnumSet;
import java.util.Set;

public class HighlightInitSimulationProcessor extends HighlightMotionResizeProcessor {

	private EnumSet<RectBorderKind> simpleBorders;

	public HighlightInitSimulationProcessor(int originTouchedCenterX, int originTouchedCenterY,
			Rect highlightContainerRectToScreen, Rect highlightedToScreen,
			EnumSet<RectBorderKind> borders, int minWidth, int minHeight, Float fixedProportionWidthToHeight) {
		// Passing null borders is fine because getResizingBorders below returns the given set
		// instead.
		super(originTouchedCenterX, originTouchedCenterY, highlightContainerRectToScreen, highlightedToScreen, null,
				minWidth, minHeight, fixedProportionWidthToHeight);
		simpleBorders = borders;
	}
	
	@Override
	protected Set<RectBorderKind> getResizingBorders() {
		return simpleBorders;
	}

	@Override
	protected boolean forceCompute() {
		return true;
	}
}
