/*
 * Shows a user's badges as a grid, one page at a time, with previous and next buttons and a page
 * title. Rendering starts RetrieveBadgesTask, which asks the badge service for all pages by email;
 * on success mergeBadges stores the result, resets to page 0 and binds that page's badges. The
 * page buttons move currPage and rebind from the stored result without another request. Tapping a
 * badge opens BadgeActivity on its prize URL. The title and buttons are looked up after the layout
 * is applied, and mergeBadges and setBtnEnabled rely on them being set by then.
 */
package cn.telnolin.msn.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.user.data.Badge;
import cn.telnolin.msn.modules.user.data.PageBadgesResult;
import cn.telnolin.msn.modules.user.data.api.SearchBadgesServiceInvoker;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedGridView;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.util.ArrayList;
import java.util.List;

public class BadgesActivity
	extends
	AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<Badge>, ExtendedGridView>
	implements IRefreshable {

    /**
     * Email to query
     */
    private String email;

    // Page badges
    private PageBadgesResult badges;

    /**
     * Index into badges.getPages(); reset to 0 whenever a new result is merged.
     */
    private int currPage = 0;

    private TextView title;
    private Button previousBtn, nextBtn;

    // -------------------------------- Intent keys
    // --------------------------------

    /**
     * 查询的勋章用户ID
     */
    private static final String INTENT_EXTRA_BADGE_ID = "bid";

    public BadgesActivity() {
	super();

	// Field initializers run after super() and before this line, so the listener passed here is
	// already set.
	this.addOnPostApplyLayoutListener(this, this.onPostApplyLayoutListener);
    }

    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

	@Override
	public void onEvent(IActivityExtender activity,
		StateEventArgs<Bundle> e) {

	    // The views are resolved once the layout is applied; the title and page buttons stay null
	    // until then.
	    BadgesActivity.this.title = (TextView) activity
		    .getActivity().findViewById(
			    R.id.badges_title);

	    BadgesActivity.this.previousBtn = (Button) activity
		    .getActivity().findViewById(
			    R.id.badges_title_previous);

	    BadgesActivity.this.nextBtn = (Button) activity
		    .getActivity().findViewById(
			    R.id.badges_title_next);

	}

    };

    private View.OnClickListener previousBtnOnClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

	    // setBtnEnabled enables this button only when currPage is above 0, so the decrement stays
	    // in range. Passing the stored result makes mergeBadges rebind the new page instead of
	    // resetting to 0.
	    currPage--;

	    mergeBadges(badges);

	    title.setText(badges.getPages()[currPage].getTitle());
	    setBtnEnabled();
	}
    };

    private View.OnClickListener nextBtnOnClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

	    // This button is enabled only while currPage is below the last page index, so the
	    // increment stays in range; with 3 pages, next is disabled at page 2.
	    currPage++;

	    mergeBadges(badges);
	    title.setText(badges.getPages()[currPage].getTitle());
	    setBtnEnabled();
	}
    };

    /**
     * Button state follows currPage: with 3 pages, page 0 disables previous and enables next, page
     * 1 enables both, and page 2 disables next. With one page, or with no result, both are
     * disabled. Click listeners are attached only when a button is enabled and stay attached
     * afterwards.
     */
    private void setBtnEnabled() {
	if (badges != null) {

	    if (currPage <= 0) {
		this.previousBtn.setEnabled(false);
	    } else {
		this.previousBtn.setEnabled(true);
		this.previousBtn
			.setOnClickListener(previousBtnOnClickListener);
	    }
	    if (currPage >= badges.getPages().length - 1) {
		this.nextBtn.setEnabled(false);
	    } else {
		this.nextBtn.setEnabled(true);
		this.nextBtn.setOnClickListener(nextBtnOnClickListener);
	    }
	} else {
	    this.previousBtn.setEnabled(false);
	    this.nextBtn.setEnabled(false);
	}
    }

    @Override
    public Integer getLayoutResId() {
	return R.layout.activity_badges_msn;
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {

	return new DefaultNormalPatternLayoutInfo() {

	    @Override
	    public DefaultNormalNavigationInfo getRightNavigation() {

		return null;
	    }

	    @Override
	    public DefaultNormalNavigationInfo getLeftNavigation() {
		return new DefaultNormalNavigationInfo() {
		    @Override
		    public View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
				BadgesActivity.this.finish();
			    }

			};
		    }

		    @Override
		    public Integer getTextResId() {
			return R.string.text_activity_user_profile_msn;
		    }
		};
	    }

	    @Override
	    public DefaultNormalHeaderInfo getHeaderInfo() {
		return new DefaultNormalHeaderInfo() {
		    @Override
		    public Integer getHeaderTextResId() {
			return R.string.text_activity_badge_title_msn;
		    }

		};
	    }

	};
    }

    @Override
    protected int getAdapterViewId() {
	// Identifies the grid that setAdapter fills and whose taps reach onListItemClick.
	return R.id.badges_grid;
    }

    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isUserInvoke,
	    IRenderTypeInfo typeInfo) {

	// Fetch work task
	RetrieveBadgesTask task = new RetrieveBadgesTask();
	// Each render starts a new request; the returned register lets the base class follow the
	// task's status.
	task.execute();

	// Return
	return task.getStatusUpdatorRegister();
    }

    @Override
    protected void onListItemClick(ExtendedGridView l, View v, int position,
	    long id) {

	// Opens the tapped badge's prize URL in BadgeActivity with a fixed request code.
	Badge badge = this.getAdapter().getItem(position);
	// Entry
	BadgeActivity.launchMe(
		36205, this,
		badge.getPrizeUrl());
    }

    /**
     * Binds the badges of the current page to the grid.
     */
    private void mergeBadges(PageBadgesResult result) {

	// A null result leaves the grid, title and buttons as they were.
	if (result != null) {
	    // A new result is stored and page 0 is bound. Calls with the stored result only rebind
	    // page currPage from it.
	    if (badges != result) {
		badges = result;
		currPage = 0;

		// The provider reads the badges field when items are obtained, so page 0 here matches the
		// currPage just reset.
		setAdapter(new BadgesAdapter(this,
			new ItemsAdapterBase.IItemsProvider<Badge>() {

			    @Override
			    public List<Badge> obtainItems() {
				return new ArrayList<Badge>(ArrayUtil
					.convertToArrayList(badges.getPages()[0]
						.getBadges()));
			    }

			}));
	    } else {
		// Same adapter shape, but bound to page currPage of the stored result.
		setAdapter(new BadgesAdapter(this,
			new ItemsAdapterBase.IItemsProvider<Badge>() {

			    @Override
			    public List<Badge> obtainItems() {
				return new ArrayList<Badge>(ArrayUtil
					.convertToArrayList(badges
						.getPages()[currPage]
						.getBadges()));
			    }

			}));
	    }

	    // Runs after either branch has set the adapter, so the title and buttons match the bound
	    // page.
	    title.setText(badges.getPages()[currPage].getTitle());

	    setBtnEnabled();
	}

    }

    // ------------------------ Comes to me
    // ---------------------------

    public static void comeToMe(Context context, Integer fromId) {
	// The context is checked before the Intent is built; fromId travels as an extra under
	// INTENT_EXTRA_BADGE_ID.
	ExceptionUtil.assertArgumentNotNull(context, "context");

	Intent intent = new Intent(context, BadgesActivity.class);
	intent.putExtra(INTENT_EXTRA_BADGE_ID, fromId);

	context.startActivity(intent);
    }

    // ------------------------- Tasks --------------------------

    private class RetrieveBadgesTask extends TaskBase<Void, PageBadgesResult> {

	public RetrieveBadgesTask() {
	    // Progress is shown in two places at once: a dialog with the loading message and the
	    // message area.
	    super(BadgesActivity.this, new TaskPogressMultipleViewer(
		    new TaskProgressViewByDialog(MsnApplicationWithCenterHub
			    .getInstance().getString(
				    R.string.task_message_loading_msn)),
		    new TaskProgressViewerInMessageArea()));
	}

	@Override
	protected PageBadgesResult doExecute() throws Exception {

	    SearchBadgesServiceInvoker svc = new SearchBadgesServiceInvoker(
		    BadgesActivity.this);

	    // Searches by the email field; the result holds every page, which the page buttons later
	    // browse.
	    return svc.searchBadges(email);
	}

	@Override
	protected void onExecuteOk(PageBadgesResult result) {

	    // The new result object differs from the stored one, so mergeBadges resets to page 0.
	    mergeBadges(result);
	}

    }

    // ------------------------ Adapters ----------------------------

    // Badge list view adapter definition
    private class BadgesAdapter extends ItemsAdapterBase<Badge> {

	protected BadgesAdapter(Context activity,

	IItemsProvider<Badge> itemsProvider) {
	    // Each cell is inflated from the badge item layout; items come from the provider given by
	    // mergeBadges.
	    super(activity, R.layout.item_badge_msn, itemsProvider);

	}

	@Override
	protected void fillItemView(int position, View itemView,
		ViewGroup parent) {

	    Badge data = this.getItem(position);

	    // A null item leaves the cell's views untouched.
	    if (data != null) {

		ExtendedImageView iconView = (ExtendedImageView) itemView
			.findViewById(R.id.badge_icon);
		// The image view fetches the icon from its remote URL, with this activity passed along.
		iconView.setImageRemoteUrl(data.getIcon(), null,
			BadgesActivity.this);
		TextView nameText = (TextView) itemView
			.findViewById(R.id.badge_name);
		nameText.setText(data.getName());
	    }

	}

    }

}
