/*
 * Turns touch input into paging. onInterceptTouchEvent decides when a gesture leaves the children,
 * and onTouchEvent follows the finger with scrollTo. On release, finishGesture picks a target page
 * from the fling velocity and the drag distance. snapToPage animates there through the Scroller,
 * which computeScroll steps each frame. currentPage changes only in snapToPage, at the start of
 * the animation, and only there does the page-change pair of callbacks fire.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontally paged container: each child is one page as wide as this view, laid out side by
 * side. A horizontal drag or fling moves by one page; a swipe onward from the last page reports
 * onLastPageMove. Taps still reach the children.
 */
public class HorizontalListView extends ViewGroup {

	/**
	 * Page callbacks; subclasses also report their item clicks through onIconClick.
	 */
	public interface IPanelAction {
		/**
		 * Called from snapToPage whenever the page index changes, before onPageMove, with the old
		 * and the new index.
		 */
		void onRecycleAndAddImage(int previousPageIndex, int currentPageIndex);

		void onPageMove(int currentPosition, int pageCount);

		void onLastPageMove();

		void onIconClick(View v, String key);
	}

	private static final int SNAP_DURATION = 300;

	private IPanelAction panelAction;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Touch slop and fling limits come from ViewConfiguration, already scaled to the screen
	 * density, in pixels and pixels per second.
	 */
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private int currentPage;
	private boolean dragging;
	/**
	 * X where the gesture went down; finishGesture compares it with the lift point to measure the
	 * drag.
	 */
	private float downX;
	private float lastMotionX;
	private float lastMotionY;

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public IPanelAction getPanelAction() {
		return panelAction;
	}

	public void setPanelAction(IPanelAction panelAction) {
		this.panelAction = panelAction;
	}

	/**
	 * Pages are measured exactly as wide as this view; the height is the given one, or the
	 * tallest page when it is not exact.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Keeps the current page in view after a size change.
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes the gesture over from a child once it moves more sideways than up or down, past the
	 * touch slop.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			// A touch while a snap is still running is taken over at once, so the user can catch
			// the moving page; onTouchEvent then aborts the animation.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - lastMotionX);
			float dy = Math.abs(ev.getY() - lastMotionY);
			// Only a sideways move past the slop steals the gesture; mostly vertical moves and
			// small moves within the slop stay with the children.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				// Reset so onTouchEvent scrolls from here rather than jumping by the slop already
				// travelled.
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			int delta = (int) (lastMotionX - x);
			lastMotionX = x;
			// Scrolling is clamped between the first and the last page: with 3 pages 1080 wide the
			// range is 0 to 2160.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.min(Math.max(getScrollX() + delta, 0), maxScroll);
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second, capped at maxFlingVelocity; negative means a leftward
			// fling.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			finishGesture((int) velocityTracker.getXVelocity(), downX - ev.getX());
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	/**
	 * A fling goes one page in its direction; otherwise the nearest page is kept. A fling or a
	 * drag of a third of the width onward from the last page reports onLastPageMove.
	 */
	private void finishGesture(int velocityX, float dragDistance) {
		int width = getWidth();
		int lastPage = getChildCount() - 1;
		// On the last page, a leftward fling or a leftward drag past a third of the width counts:
		// with width 1080, a 400 px drag exceeds 360 and reports onLastPageMove.
		if (currentPage >= lastPage && (velocityX < -minFlingVelocity || dragDistance > width / 3f)) {
			snapToPage(currentPage);
			if (panelAction != null) {
				panelAction.onLastPageMove();
			}
		} else if (velocityX > minFlingVelocity && currentPage > 0) {
			snapToPage(currentPage - 1);
		} else if (velocityX < -minFlingVelocity && currentPage < lastPage) {
			snapToPage(currentPage + 1);
		} else {
			// Nearest page by rounding the scroll position: with width 1080, scrollX 1500 gives
			// (1500 + 540) / 1080 = 1, and scrollX 1700 gives 2.
			snapToPage(width > 0 ? (getScrollX() + width / 2) / width : currentPage);
		}
	}

	private void snapToPage(int page) {
		// Clamped to the children; with none the upper bound is -1 and the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The animation starts from wherever the view is now, so a half-dragged page covers only
		// the remaining distance.
		scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
		if (page != currentPage) {
			int previousPage = currentPage;
			currentPage = page;
			if (panelAction != null) {
				panelAction.onRecycleAndAddImage(previousPage, currentPage);
				panelAction.onPageMove(currentPage, getChildCount());
			}
		}
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
