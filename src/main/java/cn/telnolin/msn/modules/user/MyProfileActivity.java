/*
 * Shows the current user's profile: a detail view at the top and a list of activity counts below
 * it. After the layout is applied, a listener finds the detail view and hides its two messaging
 * buttons. Each render starts RetrieveStreamTask, which fetches the user detail and then fills the
 * detail view and rebuilds the count list through updateTelnolin. The list adapter reads its rows
 * from the list field through a provider. The right navigation opens the profile editor, the left
 * one finishes the activity, and tapping a row runs that row's own operation.
 */
package cn.telnolin.msn.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.data.TelnolinOperationListItem;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.user.data.api.UserDetailServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.msn.modules.user.widgets.UserDetailView;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity
        extends AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<TelnolinOperationListItem>, ListView> {

    private UserDetailView userDetailView;
    private List<TelnolinOperationListItem> list;
    /**
     * Runs once the layout is in place, so findViewById can resolve the profile view. It must run
     * before RetrieveStreamTask succeeds, because onExecuteOk writes to userDetailView and would
     * hit null otherwise.
     */
    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(IActivityExtender activity,
                            StateEventArgs<Bundle> args) {
            userDetailView = (UserDetailView) activity.getActivity()
                    .findViewById(R.id.my_profile_view);
            // The detail view shows greeting and private-message buttons, and both are hidden on
            // this screen.
            userDetailView.getSayHelloBtn().setVisibility(View.GONE);
            userDetailView.getSendPrivateMessageBtn().setVisibility(View.GONE);
        }
    };

    /**
     * Registering in the constructor puts the listener in place before any lifecycle callback
     * runs, so it is already registered when the base class applies the layout.
     */
    public MyProfileActivity() {
        super();
        addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_my_profile_msn;
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @SuppressWarnings("unused")
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The right-hand action opens the profile editor with this
                                // activity as the launching context.
                                EditProfileActivity.comeToMe(MyProfileActivity.this);

                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_activity_my_profile_update_msn;
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_back_shared;
                    }

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();

                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.action_name_back_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {

                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_user_profile_msn;
                    }
                };
            }
        };
    }

    /**
     * Every render, first load or refresh, starts a new retrieval task. The task's status register
     * is returned so the base class can follow its progress. Neither isRefresh nor renderTypeInfo
     * changes what is done.
     */
    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
                                                IRenderTypeInfo renderTypeInfo) {
        RetrieveStreamTask task = new RetrieveStreamTask();
        task.execute();
        return task.getStatusUpdatorRegister();
    }

    @Override
    protected void onListItemClick(ListView parent, View itemView,
                                   int position, long id) {
        // getItem may return null, for example for a position with no backing item, so the tap is
        // ignored in that case. Otherwise the item itself decides what the tap does.
        TelnolinOperationListItem item = getAdapter().getItem(position);
        if (item != null) {
            item.doOperation();
        }
    }

    /**
     * Builds two rows from the fetched detail: the log row carries the update count and no target
     * class, and the badges row carries the badge count and BadgesActivity. For example, 3 updates
     * and 5 badges give rows showing 3 and 5. A new adapter is set on every successful load.
     */
    private void updateTelnolin(UserDetail userDetail) {
        this.list = new ArrayList<TelnolinOperationListItem>();
        list.add(new TelnolinOperationListItem(null, R.string.text_activity_telnolin_log_msn,
                userDetail.getUpdateCount(), this, null));
        list.add(new TelnolinOperationListItem(null, R.string.text_activity_telnolin_badges_msn,
                userDetail.getBadgeCount(), this, BadgesActivity.class));
        setAdapter(new TelnolinAdapter(this, new ItemsAdapterBase.IItemsProvider<TelnolinOperationListItem>() {

            // Reads the field at call time, so it returns whatever list updateTelnolin last
            // assigned.
            @Override
            public List<TelnolinOperationListItem> obtainItems() {
                // Reads the field at call time, so it returns whatever list updateTelnolin last
                // assigned.
                return list;
            }
        }));
    }

    private class RetrieveStreamTask extends TaskBase<Void, UserDetail> {

        protected RetrieveStreamTask() {
            // Progress appears in two places at once, a loading dialog and the message area,
            // combined by the multiple viewer.
            super(MyProfileActivity.this, new TaskPogressMultipleViewer(
                    new TaskProgressViewByDialog(MsnApplicationWithCenterHub.getInstance()
                            .getString(R.string.task_message_loading_msn)),
                    new TaskProgressViewerInMessageArea()));
        }

        @Override
        protected UserDetail doExecute() throws Exception {
            // Fetches the detail through the service invoker, passing null as its only argument.
            return new UserDetailServiceInvoker(MyProfileActivity.this).retrieveUserDetail(null);
        }

        @Override
        protected void onExecuteOk(UserDetail result) {
            // Fills the header view first and then rebuilds the list, both from the same result.
            userDetailView.setViewData(MyProfileActivity.this, result, MyProfileActivity.this, true);
            updateTelnolin(result);
        }

    }

    /**
     * Binds each count row to its item layout, taking items through the provider supplied in
     * updateTelnolin.
     */
    private class TelnolinAdapter extends ItemsAdapterBase<TelnolinOperationListItem> {

        protected TelnolinAdapter(Context ctx,
                                IItemsProvider<TelnolinOperationListItem> itemsProvider) {
            super(ctx, R.layout.item_my_profile_telnolin_msn, itemsProvider);

        }

        @Override
        protected void fillItemView(int position, View itemView, ViewGroup parent) {
            TelnolinOperationListItem item = getItem(position);
            TextView title = (TextView) itemView.findViewById(R.id.my_profile_telnolin_title_item);
            title.setText(item.getDescriptionResId());

            TextView favoriteCount = (TextView) itemView
                    .findViewById(R.id.my_profile_telnolin_favorite_count_item);
            // Appending to an empty string turns the count into text, so setText shows the digits
            // instead of treating a number as a resource id.
            favoriteCount.setText(item.getCount() + "");
        }

    }

    @Override
    protected int getAdapterViewId() {
        return R.id.my_profile_telnolin_view;
    }

    /**
     * Static entry point that starts this activity from the given context with no extras.
     */
    public static void comeToMe(Context context) {
        Intent i = new Intent(context, MyProfileActivity.class);
        context.startActivity(i);
    }

}
