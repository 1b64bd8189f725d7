/*
 * Shows the pending contact requests in a list and lets the user accept or reject each one. The
 * constructor registers three lifecycle listeners: on start it clears the contact-request
 * notification, after layout it installs the adapter, and once rendering completes it runs a
 * background task with no account to load the requests. Each row's accept and reject buttons start
 * the same task with an account and a Boolean parameter; the task performs that action and reloads
 * the list. The reloaded result replaces the shared requests field on the UI thread, and failures
 * show a reminder dialog chosen by which operation failed.
 */
package cn.telnolin.msn.modules.chat;

import android.app.Activity;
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
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

import java.util.List;

public class FriendRequestsActivity extends AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<ContactItem>, ListView> {

    /**
     * Backing list for the adapter, read through its items provider on every query; it stays null
     * until the first load succeeds and is replaced whole in onExecuteOk.
     */
    private List<ContactItem> requests;

    public FriendRequestsActivity() {
        this.addOnStartListener(this, new ActivityCommonEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
                // Clears the pending contact-request notification each time the screen starts,
                // since the user is now looking at those requests.
                MsnApplicationWithCenterHub.getInstance()
                        .getNotificationCenter(FriendRequestsActivity.this)
                        .getMsnContactRequestNotificationSender()
                        .clear();
            }
        });

        this.addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {

                // The adapter is attached only in the post-layout listener, after the layout
                // holding the list view has been applied.
                setAdapter(new RequestAdapter(FriendRequestsActivity.this));

            }
        });

        this.addOnRenderCompletedListener(this, new ActivityRenderEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, ActivityRenderEventArgs args) {
                // A null account with no execute parameters makes the task skip accept and reject
                // and only fetch the current requests.
                new FriendRequestsTask(null).execute();
            }
        });

    }

    @Override
    protected int getAdapterViewId() {
        return R.id.request_list;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_chat_request_msn;
    }

    @Override
    protected Integer getEmptyViewId() {
        return R.id.empty_request;
    }

    public static void launchMe(Activity context) {

        // The context must not be null; the intent carries no extras, so the screen always loads
        // its data itself.
        ExceptionUtil.assertArgumentNotNull(context, "context");

        Intent intent = new Intent(context, FriendRequestsActivity.class);

        context.startActivity(intent);

    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                // No right-hand navigation item is shown in the header.
                return null;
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
                                // The back button always returns RESULT_OK with an empty intent,
                                // whether or not any request was handled.
                                Intent intent = new Intent();
                                FriendRequestsActivity.this.setResult(Activity.RESULT_OK, intent);
                                FriendRequestsActivity.this.finish();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_back_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_chat_request_title_msn;
                    }
                };
            }
        };
    }

    /**
     * Items come from the provider, which returns the activity's current requests field, so
     * assigning a new list and calling notifyDataSetChanged is enough to show fresh data.
     */
    private class RequestAdapter extends ItemsAdapterBase<ContactItem> {

        protected RequestAdapter(Context context) {
            super(context,
                    R.layout.item_chat_request_msn,
                    new ItemsAdapterBase.IItemsProvider<ContactItem>() {
                        @Override
                        public List<ContactItem> obtainItems() {
                            return requests;
                        }
                    });
        }

        @Override
        protected void fillItemView(int position, View itemView, ViewGroup parent) {
            TextView name = (TextView) itemView.findViewById(R.id.name);
            TextView reject = (TextView) itemView.findViewById(R.id.reject);
            TextView accept = (TextView) itemView.findViewById(R.id.accept);

            final ContactItem item = (ContactItem) getItem(position);
            if (item != null) {
                name.setText(item.getName());
                // Falls back to the account when the name is null or blank; for example, a name of
                // two spaces trims to length 0, so the account is shown instead.
                if (item.getName() == null || item.getName().trim().length() == 0) {
                    name.setText(item.getAccount());
                }

                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click creates a new task bound to this row's account; false as the
                        // first parameter means reject.
                        new FriendRequestsTask(item.getAccount()).execute(false);
                    }
                });

                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // True as the first parameter means accept for this row's account.
                        new FriendRequestsTask(item.getAccount()).execute(true);
                    }
                });
            }
        }

    }

    /**
     * Takes Boolean execute parameters and yields the refreshed request list; the account is null
     * for a plain load.
     */
    private class FriendRequestsTask extends TaskWithNetworkBase<Boolean, List<ContactItem>> {

        private String account;

        public FriendRequestsTask(String account) {
            // The progress view is a dialog showing the waiting text while the task runs.
            super(FriendRequestsActivity.this, new TaskProgressViewByDialog((getString(R.string.text_activity_friend_requests_waiting_msn))));
            this.account = account;
        }

        @Override
        protected List<ContactItem> doExecuteWithNetwork() throws Exception {

            // A parameter means accept (true) or reject (false) the request before reloading the list
            if (!EmptyUtil.isEmpty(this.getParameters())) {

                // Only the first parameter is read; any further values are ignored.
                if (this.getParameters()[0])
                    MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(FriendRequestsActivity.this).getContactsHolder().acceptContactRequest(account);
                else
                    MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(FriendRequestsActivity.this).getContactsHolder().rejectContactRequest(account);

            }

            // The list is fetched whether or not an action ran, so after accept or reject the
            // screen reloads from the contacts holder instead of editing the old list.
            return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(FriendRequestsActivity.this).getContactsHolder().retrieveContactRequests();
        }

        @Override
        protected void onExecuteOk(final List<ContactItem> result) {

            // The assignment and the notify happen together on the UI thread, so the adapter never
            // reads a new list from another thread before being told it changed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requests = result;
                    getAdapter().notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void onExecuteFailed() {
            // Picks the failure text: an empty account means the initial load failed; otherwise
            // the first parameter tells accept from reject. For example, tapping reject on account
            // "a" runs with parameters [false], so a failure shows the reject-failure message.
            // This relies on every task with an account having been started with a parameter, as
            // both row buttons do.
            int resId = EmptyUtil.isEmpty(account) ? R.string.text_activity_friend_requests_loading_fail_msn : (this.getParameters()[0] ? R.string.text_activity_accept_friend_failure_msn : R.string.text_activity_reject_friend_failure_msn);
            new ReminderDialog(FriendRequestsActivity.this, getString(resId)).show();

        }

    }

}
