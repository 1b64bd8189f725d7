/*
 * A ListView that, after each adapter data change, may move its selection and show a one-time
 * search hint view. handleDataChanged asks selectionToAutoAdjust for a position. That method
 * answers only when the adapter is an ItemsAdapterWithBehaviorsBase and the context is an
 * IActivityRenderingExtension whose latest render is a refresh, a search, or carries no action
 * kind. In that case it also calls checkShowHintForSearchView. That method finds the hint view
 * once through the hosting Activity, shows it if the preference center says it has not been shown
 * yet, and records that it now has.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsBehaviorKind;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerInfo;

public class ExtendedListView extends ListView {

	/**
	 * Guards the one-time lookup of the hint view in getHintForSearchView.
	 */
	private final Object lockLayzyLoad = new Object();

	/**
	 * Resource id of the hint view, read from the layout attribute; -1 when the attribute is
	 * absent.
	 */
	private int hintForSearchViewId;
	private View vHintForSearch;
	/**
	 * Set once the lookup has run, so a null result is cached and not retried.
	 */
	private boolean flagHintForSearchSeeked;

	/**
	 * Reads no attributes, so hintForSearchViewId keeps its default of 0.
	 */
	public ExtendedListView(Context context) {
		super(context);
	}

	public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		extractAttrs(context, attrs, defStyle);
	}

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		extractAttrs(context, attrs, 0);
	}

	private void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_ExtendedListView_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			this.hintForSearchViewId = qtArray.getResourceId(0, -1);
		} finally {
			// Released in finally so it happens even when the read throws.
			qtArray.recycle();
		}
	}

	/**
	 * The flag is tested outside and inside the lock so the lookup runs once. Only an Activity
	 * context can resolve the id; for any other context the cached view stays null and both hint
	 * methods do nothing.
	 */
	private View getHintForSearchView() {
		if (!this.flagHintForSearchSeeked) {
			synchronized (this.lockLayzyLoad) {
				if (!this.flagHintForSearchSeeked) {
					Context ctx = getContext();
					if (ctx instanceof Activity) {
						this.vHintForSearch = ((Activity) ctx)
								.findViewById(this.hintForSearchViewId);
					}
					this.flagHintForSearchSeeked = true;
				}
			}
		}
		return this.vHintForSearch;
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// Consulted after the superclass has handled the change; null leaves the selection where
		// it is.
		Integer pos = selectionToAutoAdjust();
		if (pos != null) {
			setSelection(pos);
		}
	}

	/**
	 * 
	 * 如果可以，自动定位到不同refresh情况下合适的位置
	 * 
	 * @return 期望定位的item位置，或者null保持不动
	 */
	protected Integer selectionToAutoAdjust() {
		// Returns 1 if the adapter supportsRefresh and 0 otherwise. For example, a search render
		// on a refresh-capable adapter selects position 1; a render with any other action kind
		// returns null.
		Integer ret = null;
		Context ctx = getContext();
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof ItemsAdapterWithBehaviorsBase
				&& ctx instanceof IActivityRenderingExtension) {
			IRenderTypeInfo renderTypeInfo = ((IActivityRenderingExtension) ctx)
					.getLatestRenderTypeInfo();
			ItemsBehaviorKind action = null;
			if (renderTypeInfo instanceof ItemsInvokerInfo) {
				action = ((ItemsInvokerInfo) renderTypeInfo).getActionType();
			}
			// A null action counts like a refresh, so a render whose info is not an
			// ItemsInvokerInfo still repositions and checks the hint.
			if (action == null || action == ItemsBehaviorKind.REFRESH
					|| action == ItemsBehaviorKind.SEARCH) {
				ret = ((ItemsAdapterWithBehaviorsBase) adapter)
						.supportsRefresh() ? 1 : 0;
				checkShowHintForSearchView();
			}
		}
		return ret;
	}

	/**
	 * Shows the hint only until the preference is stored: once setListSearchHintShown has saved
	 * true, every later call hides the hint instead.
	 */
	private void checkShowHintForSearchView() {
		View vhs = getHintForSearchView();
		if (vhs != null) {
			if (MsnApplicationWithCenterHub.getInstance()
					.getPreferenceCenter().getListSearchHintShown(getContext())) {
				hideHintForSearchView();
			} else {
				vhs.setVisibility(View.VISIBLE);
				// Tapping the hint dismisses it.
				vhs.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideHintForSearchView();
					}
				});
				// Marked as shown as soon as it is displayed, not when it is tapped.
				MsnApplicationWithCenterHub.getInstance()
						.getPreferenceCenter()
						.setListSearchHintShown(getContext(), true);
			}
		}
	}

	/**
	 * Does nothing when the hint view could not be found.
	 */
	public final void hideHintForSearchView() {
		View vhs = getHintForSearchView();
		if (vhs != null) {
			vhs.setVisibility(View.GONE);
		}
	}
}
