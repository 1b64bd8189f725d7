/*
 * An abstract FrameLayout whose content is inflated from a layout resource after construction and
 * can be swapped for another layout at runtime. loadLayout removes the children, inflates the
 * given layout into this view and drops the cached content view. getContentView then finds the
 * view with contentViewId on demand and caches it until the next load. The content layout comes
 * from an attribute, falling back to CONTENT_LAYOUT_RESID_EMPTY, and subclasses change it by
 * overriding recoverContentLayout or calling loadLayout with another resource.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public abstract class LaterBoundContentViewBase extends FrameLayout implements
		ICustomWidget {

	public static final int CONTENT_LAYOUT_RESID_EMPTY = R.layout.view_laterbound_empty_shared;

	private int contentLayoutResId;
	private int contentViewId;

	private View contentView;

	public LaterBoundContentViewBase(Context context) {
		super(context);
		initView();
	}

	/**
	 * Reads no attributes and does not call initView, so this constructor inflates no content.
	 */
	public LaterBoundContentViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaterBoundContentViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read before initView so the first inflate uses the configured layout;
		// subclasses override extractAttrs to read theirs at the same point.
		extractAttrs(context, attrs, defStyle);
		initView();
	}

	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_LaterBoundContentViewBase_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			this.contentLayoutResId = qtArray.getResourceId(0, 0);
			this.contentViewId = qtArray.getResourceId(1, 0);
		} finally {
			qtArray.recycle();
		}
	}

	protected void initView() {
		recoverContentLayout();
	}

	protected void recoverContentLayout() {
		loadLayout(getContentLayoutResId());
	}

	protected final void loadLayout(Integer layoutResId) {
		// A null or -1 id is ignored and the current content stays.
		if (layoutResId != null && layoutResId != -1) {
			removeAllViews();
			View.inflate(getContext(), layoutResId, this);
			synchronized (this) {
				// Cleared because the old content view was removed; the next getContentView looks
				// it up in the new layout.
				this.contentView = null;
			}
		}
	}

	protected int getContentLayoutResId() {
		// 0 means the attribute was absent.
		return this.contentLayoutResId != 0 ? this.contentLayoutResId : CONTENT_LAYOUT_RESID_EMPTY;
	}

	protected int getContentViewId() {
		return this.contentViewId;
	}

	public final View getContentView() {
		synchronized (this) {
			// Cached after the first non-null lookup; loadLayout clears it.
			if (this.contentView == null) {
				this.contentView = findViewById(getContentViewId());
			}
			return this.contentView;
		}
	}
}
