/*
 * Holds the shared state for a highlight drag: the start touch point, container and start rect set
 * at construction, plus the last touch point and rect updated by each runMotion call. Callers
 * construct it with the first touch, call runMotion for each move, then call finish to log the end
 * state. runMotion skips the subclass's executeMotion and returns null when the touch point has
 * not changed, unless forceCompute returns true.
 */
package cn.telnolin.shared.features.highlights.processors;

import android.graphics.Rect;
import android.view.MotionEvent;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;

public abstract class HighlightMotionProcessorBase {

	protected int originTouchedCenterX;
	protected int originTouchedCenterY;
	protected Rect highlightContainerRectToScreen;
	protected Rect originHighlightedRectToScreen;

	/**
	 * Starts as the same Rect object as the origin rect and is replaced by each non-null rect
	 * passed to runMotion.
	 */
	protected Rect currentHighlightedRectToScreen;
	protected int currentTouchedCenterX;
	protected int currentTouchedCenterY;

	/**
	 * Set just before executeMotion runs, so subclasses read the latest touch point from here.
	 */
	protected int newTouchedCenterX;
	protected int newTouchedCenterY;

	protected HighlightMotionProcessorBase(MotionEvent e, Rect highlightContainerRectToScreen,
			Rect highlightedToScreen) {
		ExceptionUtil.assertArgumentNotNull(e, "e");
		// Touch coordinates are rounded to whole pixels to match Rect's int fields.
		initialize(Math.round(e.getX()), Math.round(e.getY()), highlightContainerRectToScreen, highlightedToScreen);
	}

	protected HighlightMotionProcessorBase(int oiginTouchedCenterX, int oiginTouchedCenterY,
			Rect highlightContainerRectToScreen, Rect highlightedToScreen) {
		initialize(oiginTouchedCenterX, oiginTouchedCenterY, highlightContainerRectToScreen, highlightedToScreen);
	}

	private void initialize(int oiginTouchedCenterX, int oiginTouchedCenterY, Rect highlightContainerRectToScreen,
			Rect highlightedToScreen) {
		ExceptionUtil.assertArgumentNotNull(highlightContainerRectToScreen, "highlightContainerRectToScreen");
		ExceptionUtil.assertArgumentNotNull(highlightedToScreen, "highlightedToScreen");

		originTouchedCenterX = oiginTouchedCenterX;
		originTouchedCenterY = oiginTouchedCenterY;
		this.highlightContainerRectToScreen = highlightContainerRectToScreen;
		originHighlightedRectToScreen = highlightedToScreen;
		
		currentTouchedCenterX = originTouchedCenterX;
		currentTouchedCenterY = originTouchedCenterY;
		currentHighlightedRectToScreen = originHighlightedRectToScreen;

		LogUtil.d(this, "Highlight motion started from \"%s\", touching (%d,%d).", originHighlightedRectToScreen,
				originTouchedCenterX, originTouchedCenterY);
	}

	public final Rect runMotion(MotionEvent e, Rect latestHighlightRectToScreen) {
		ExceptionUtil.assertArgumentNotNull(e, "e");
		return runMotion(Math.round(e.getX()), Math.round(e.getY()), latestHighlightRectToScreen);
	}
	
	public final Rect runMotion(int newTouchedCenterX, int newTouchedCenterY, Rect latestHighlightRectToScreen) {
		Rect ret = null;

		// A null rect keeps the previous one, so callers may pass null when the rect has not
		// changed.
		if(latestHighlightRectToScreen != null) {
			currentHighlightedRectToScreen = latestHighlightRectToScreen;
		}

		this.newTouchedCenterX = newTouchedCenterX;
		this.newTouchedCenterY = newTouchedCenterY;
		
		if(forceCompute() ||
				this.newTouchedCenterX != currentTouchedCenterX || this.newTouchedCenterY != currentTouchedCenterY) {
			ret = executeMotion();
		}
		
		// Updated even when nothing was computed, so the next call compares against this touch
		// point.
		currentTouchedCenterX = this.newTouchedCenterX;
		currentTouchedCenterY = this.newTouchedCenterY;
		
		return ret;
	}

	protected boolean forceCompute() {
		return false;
	}

	public void finish() {
		LogUtil.d(this, "Highlight motion finished at \"%s\", touching (%d,%d).", currentHighlightedRectToScreen,
				currentTouchedCenterX, currentTouchedCenterY);
	}

    protected abstract Rect executeMotion();
}
