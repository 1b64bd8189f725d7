/*
 * Base for venue list screens that keeps the current filter choices (category, distance and
 * keyword) in fields that subclasses read when they load venues. The constructor hooks the layout
 * lifecycle: before the layout is applied it calls initVars and registers the filter menu item,
 * and after the layout is applied it calls assignViews. Any filter change, from the menu action
 * through the filter callback or from onSelectRadius or onSearch, goes through executeFilter.
 * executeFilter stores the value and refreshes the list, so the next load uses the new selection.
 */
package cn.telnolin.msn.modules.venue;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.venue.action.VenueFilterAction;
import cn.telnolin.msn.modules.venue.data.contracts.VenueFilterKind;
import cn.telnolin.msn.modules.venue.data.contracts.VenueInfoHeader;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.ICanExit;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

public abstract class VenuesActivityBase extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<VenueInfoHeader>, ListView>
		implements IRefreshable, ICanExit {

	public static final String VENUE_CATEGORY_ALL = "all";

	/**
	 * Built once when the class loads, and it reads a string through the application instance, so
	 * that instance must already exist before any venue screen class is first used.
	 */
	protected static final IProgressViewer defaultProgressViewer = new TaskPogressMultipleViewer(
			new TaskProgressViewByDialog(MsnApplicationWithCenterHub
					.getInstance().getString(R.string.task_message_loading_msn)),
			new TaskProgressViewerInMessageArea());
	protected String selectedCategory;
	/**
	 * Starts as "0.5" and keeps that value until onSelectRadius or a DISTANCE filter replaces it.
	 */
	protected String selectedDistance = "0.5";
	protected String selectedKeyword;

	protected IProgressViewer loadingProgressViewer = new TaskProgressViewerByLoading(
			false);

	public VenuesActivityBase() {
		// initVars has to run before the layout is applied so subclass state (such as the items
		// wrapper) exists before rendering can start; assignViews waits for the post-apply event
		// because findViewById only finds views once the layout is in place.
		this.addOnPreApplyLayoutListener(this,
				new ActivityBundleEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender context,
							StateEventArgs<Bundle> args) {
						initVars();
						registerMenu(context);
					}
				});
		this.addOnPostApplyLayoutListener(this,
				new ActivityBundleEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender context,
							StateEventArgs<Bundle> args) {
						assignViews();
					}
				});
	}

	private void registerMenu(IActivityExtender context) {
		// Passes this.filter, which is already set here because field initializers run before the
		// constructor body, and the listener only fires after construction.
		context.registerOptionMenuItemBuilder(context,
				new ActionMenuItemBuilderListener(new VenueFilterAction(
						context, this.filter)));
	}

	protected void onFilter() {
		new VenueFilterAction(this, this.filter)
				.executeAction(PredefinedActionSenderKind.NAVIGATION);
	}

	/**
	 * resId is stored as given and becomes the DISTANCE selection; the list then refreshes.
	 */
	protected void onSelectRadius(String resId) {
		selectedDistance = resId;
		executeFilter(selectedDistance, VenueFilterKind.DISTANCE);
	}

	protected void onSearch(String key) {
		selectedKeyword = key;
		executeFilter(selectedKeyword, VenueFilterKind.KEYWORD);
	}

	/**
	 * Only the field that matches filterKind changes, so a DISTANCE filter leaves the category and
	 * keyword as they were. A kind with no case here changes no field but still triggers the
	 * refresh.
	 */
	private void executeFilter(String selection, VenueFilterKind filterKind) {
		switch (filterKind) {
		case CATEGORY:
			selectedCategory = selection;
			break;
		case DISTANCE:
			selectedDistance = selection;
			break;
		case KEYWORD:
			selectedKeyword = selection;
			break;
		}

		// Reloads the items so that the subclass load reads the fields just updated.
		this.refresh(ItemsInvokerInfo.createInfoForRefresh(null));

		this.getWindow().getDecorView().findFocus();
	}

	/**
	 * The category id to search with. Null or "all" as the category means no category filter; any
	 * other value must parse as an int.
	 */
	protected Integer getSelectedCategoryId() {
		// For example, null gives null, "all" gives null and "12" gives 12; a value such as "abc"
		// throws NumberFormatException out of this method.
		return selectedCategory != null && !VENUE_CATEGORY_ALL.equals(selectedCategory) ? Integer.valueOf(Integer.parseInt(selectedCategory)) : null;
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.venues_list;
	}

	@Override
	protected Integer getEmptyViewId() {
		return R.id.venues_empty;
	}

	protected abstract void initVars();

	protected abstract void assignViews();

	/**
	 * The bridge handed to VenueFilterAction: the action reads the current category through it and
	 * sends the user's choice back into this activity's executeFilter.
	 */
	private VenueFilterAction.IFilter filter = new VenueFilterAction.IFilter() {
		@Override
		public String getSelectedCategory() {
			return selectedCategory;
		}

		@Override
		public void executeFilter(String option, VenueFilterKind kind) {
			VenuesActivityBase.this.executeFilter(option, kind);
		}
	};
}
