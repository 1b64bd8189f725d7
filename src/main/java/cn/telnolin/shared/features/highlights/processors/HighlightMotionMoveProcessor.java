/*
 * Drags the highlighted rect by the finger's offset from where the motion began, keeping the rect
 * inside the container; Rect.offset moves it without changing its size.
 */
package cn.telnolin.shared.features.highlights.processors;

import android.graphics.Rect;
import android.view.MotionEvent;

public class HighlightMotionMoveProcessor extends HighlightMotionProcessorBase {

	
    public HighlightMotionMoveProcessor(MotionEvent e, Rect highlightContainerRectToScreen, Rect highlightedToScreen) {
        super(e, highlightContainerRectToScreen, highlightedToScreen);
    }

    @Override
    protected Rect executeMotion() {
        Rect ret = new Rect(currentHighlightedRectToScreen);

        // Calculate offset x
        int dx = newTouchedCenterX - originTouchedCenterX - (currentHighlightedRectToScreen.left - originHighlightedRectToScreen.left);
        // Each direction is clamped to the room left before the matching container edge, so the
        // rect stops at that edge instead of overshooting it.
        if(dx > 0) {
            dx = Math.min(dx, highlightContainerRectToScreen.right - currentHighlightedRectToScreen.right);
        }
        else {
            dx = Math.max(dx, highlightContainerRectToScreen.left - currentHighlightedRectToScreen.left);
        }

        // Calculate offset y
        int dy = newTouchedCenterY - originTouchedCenterY - (currentHighlightedRectToScreen.top - originHighlightedRectToScreen.top);
        if(dy > 0) {
            dy = Math.min(dy, highlightContainerRectToScreen.bottom - currentHighlightedRectToScreen.bottom);
        }
        else {
            dy = Math.max(dy, highlightContainerRectToScreen.top - currentHighlightedRectToScreen.top);
        }

        // Calculate and return result
        ret.offset(dx, dy);
        return ret;
    }
}
