/*
 * Lays out each visible child centred on the parent's centre rather than on this layout's own
 * centre, then shifts it back inside this layout's padded bounds. Measurement is inherited
 * unchanged from FrameLayout; only the placement in onLayout differs.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class CenterInParentLayout extends FrameLayout {

    public CenterInParentLayout(Context context) {
        super(context);
    }

    public CenterInParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterInParentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child layout padding settings
        int childLeft = getPaddingLeft();
        int childRight = (right - left) - getPaddingRight();

        int childTop = getPaddingTop();
        int childBottom = (bottom - top) - getPaddingBottom();

        ViewParent parent = getParent();

        // The parent's centre in this layout's coordinates is half the parent's measured width
        // minus this layout's left edge. For example, a parent 400 wide with left 50 gives 150.
        // Without a View parent, this layout's own centre is used.
        float centerX = (parent instanceof View ? ((View)parent).getMeasuredWidth() / 2.0f - left
                : (right - left) / 2.0f);

        float centerY = (parent instanceof View ? ((View)parent).getMeasuredHeight() / 2.0f - top
                : (bottom - top) / 2.0f);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // GONE children keep their old bounds and are not positioned.
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int ctempLeft = Math.round(centerX - childWidth / 2.0f);
                int ctempRight = Math.round(childWidth / 2.0f + centerX);

                // Slides the child left to fit the right bound, keeping its width. For example,
                // centre 150, width 120 and childRight 180 turn 90..210 into 60..180. The left
                // check runs afterwards, so a child wider than the space is pinned to the left
                // padding and overflows on the right.
                if (ctempRight > childRight) {
                    ctempLeft -= (ctempRight - childRight);
                    ctempRight = childRight;
                }
                if (ctempLeft < childLeft) {
                    ctempRight += (childLeft - ctempLeft);
                    ctempLeft = childLeft;
                }

                int childHeight = child.getMeasuredHeight();
                int ctempTop = Math.round(centerY - childHeight / 2.0f);
                int ctempBottom = Math.round(childHeight / 2.0f + centerY);

                // The same clamping is applied vertically, where the top check wins when the child
                // is taller than the space.
                if (ctempBottom > childBottom) {
                    ctempTop -= (ctempBottom - childBottom);
                    ctempBottom = childBottom;
                }
                if (ctempTop < childTop) {
                    ctempBottom += (childTop - ctempTop);
                    ctempTop = childTop;
                }

                child.layout(ctempLeft, ctempTop, ctempRight, ctempBottom);
            }
        }
    }

}
