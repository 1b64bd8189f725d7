/*
 * Wires status handling into an activity through its extender. After the layout is applied, it
 * tints the appearance by the current user's online status and listens for later status changes.
 * It also listens for changes to the user's own contact data and for kicks from the messaging
 * service. When the dashboard or this activity is on top, a kick shows a reminder dialog at once;
 * when another app is on top, the kick is posted to the notification area and the resume listener
 * shows the dialog later from the saved text. The dialog buttons re-apply the account status, log
 * in again or return to the login screen, chosen by the kick type stored in a field. All callbacks
 * share these fields, so a kick must record them before a resume or a button press reads them.
 */
package cn.telnolin.msn.modules.common.register;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.exceptions.TimeoutException;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.common.event.BeKickedListenerBase;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.PersonStatusChangedListenerBase;
import cn.telnolin.messaging.common.event.SelfChangedListenerBase;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.SetCurrentUserStatusTask;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.msn.modules.home.wizards.LoginOKTask;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

/**
 * Keeps per-instance state across all its callbacks: the pending logout task, the deferred-dialog
 * flag and text, and the last kick type that the button handlers branch on.
 */
public class StatusChangedRegister implements IActivityPredefinedProcessRegister {

    /**
     * Created on the first logout request and never reset here, so repeated negative clicks or
     * cancels on this instance start at most one LogoutTask.
     */
    private LogoutTask logoutTask;
    /**
     * Set when a pop-style kick arrives while another package is on top; the resume listener reads
     * it, shows the dialog and resets it to false.
     */
    private boolean isShowDialog;
    /**
     * Readable kick reason kept for the deferred dialog, written together with isShowDialog.
     */
    private String readable;
    /**
     * Type of the last kick when it was offline, disconnect or wrong password, otherwise null;
     * isLogoutFromMsn and isDisconnect test this value at click time.
     */
    private String type;

    /**
     * Adds two listeners: one after layout to attach the contact-holder listeners, and one on each
     * resume to show a dialog deferred by a kick.
     */
    @Override
    public void registerPredefinedProcess(final IActivityExtender activity) {
        activity.addOnPostApplyLayoutListener(activity, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                // Appearance tinting and status tracking run only when the wrapped activity
                // implements IStatusChangedRegister; the kick and self-change listeners are added
                // for every activity.
                if (activity.getActivity() instanceof IStatusChangedRegister) {
                    switchAppearanceByMsnStatus(activity);
                    registerOnPersonStatusChangedListener(activity);
                }
                registerOnMsnBeKickedListener(activity);
                registerOnSelfChangedListener(activity);
            }
        });
        activity.addOnResumeListener(activity, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
                // Only true after a pop-style kick that arrived while another package's activity
                // was in the foreground.
                if (isShowDialog) {
                    // Clears the notification center, where the kick reason was posted, before
                    // showing that reason as a dialog.
                    MsnApplicationWithCenterHub.getInstance().getNotificationCenter(activity)
                            .clear();
                    // Uses the same title and buttons as the immediate dialog in the kick
                    // listener, but sets no cancel listener.
                    CustomReminderDialog dialog = new CustomReminderDialog(activity);
                    dialog.setTitleRes(R.string.text_loginstatus_status_reminder_title_msn)
                            .setContent(
                                    readable)
                            .setPositiveButton(R.string.text_loginstatus_status_reminder_reset_button_msn,
                                    getPositiveButtonListener(dialog, activity))
                            .setNegativeButton(R.string.text_common_confirm_shared,
                                    getNegativeButtonListener(dialog, activity))
                            .show();
                    // Reset after showing, so each deferred kick produces one dialog and a later
                    // kick has to set it again.
                    isShowDialog = false;
                }
            }
        });
    }

    /**
     * get the positive button action.
     */
    private OnClickListener getPositiveButtonListener(final CustomReminderDialog dialog,
            final IActivityExtender activity) {
        // Reads the type field when clicked, not when the dialog was built, so a newer kick
        // changes the action. An offline kick re-applies the stored account status, a disconnect
        // or wrong-password kick runs ReloginTask, and any other type only closes the dialog.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (isLogoutFromMsn()) {
                        // Runs SetCurrentUserStatusTask with the contacts holder's current account
                        // status, showing a loading dialog as its progress viewer.
                        new SetCurrentUserStatusTask(activity.getActivity(),
                                new TaskProgressViewByDialog(MsnApplicationWithCenterHub
                                        .getInstance().getString(
                                                R.string.task_message_loading_msn)),
                                MsnApplicationWithCenterHub
                                        .getInstance()
                                        .getCommunicationCenter(activity).getContactsHolder()
                                        .getCurrentAccountStatus()).execute();
                    } else if (isDisconnect()) {
                        new ReloginTask(activity.getActivity(),
                                new TaskProgressViewByDialog(MsnApplicationWithCenterHub
                                        .getInstance().getString(
                                                R.string.task_message_loading_msn)))
                                .execute();
                    }
                } catch (Exception e) {
                    // A failure while building or starting either task is only printed; the
                    // finally block still closes the dialog.
                    e.printStackTrace();
                } finally {
                    // Dismissed in every case, including when neither branch matched.
                    dialog.dismiss();
                }

            }
        };
    }

    /**
     * get negative button action
     */
    private OnClickListener getNegativeButtonListener(final CustomReminderDialog dialog,
            final IActivityExtender activity) {
        // Cancels the dialog first. For a disconnect or wrong-password kick, it then returns to
        // the login screen through LogoutTask.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (isDisconnect()) {
                    // A non-null task means a logout already began from this button or from the
                    // cancel listener; that shared check keeps it to a single task.
                    if (logoutTask == null) {
                        logoutTask = new LogoutTask(activity.getActivity(), null);
                        logoutTask.execute();
                    }
                }
            }
        };
    }

    /**
     * Gives the same logout path as the negative button when the dialog is closed without a
     * button, for example by back; it uses the same null check on logoutTask.
     */
    private DialogInterface.OnCancelListener getCancelListener(final IActivityExtender activity) {
        return new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDisconnect()) {
                    if (logoutTask == null) {
                        logoutTask = new LogoutTask(activity.getActivity(), null);
                        logoutTask.execute();
                    }
                }
            }
        };
    }

    /**
     * whether logout because of the MSN, Logout direct if this is false.
     */
    private boolean isLogoutFromMsn() {
        // Delegates to BeKickedError with the stored type, so the answer follows the most recent
        // kick recorded by the kick listener.
        return BeKickedError.isOffline(type);
    }

    /**
     * whether logout because of password or nature reason.
     */
    private boolean isDisconnect() {
        // A wrong password counts as a disconnect here, so the relogin and logout branches treat
        // both kinds alike.
        if (BeKickedError.isDisconnect(type) || BeKickedError.isMistakePassword(type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * change the view appearance by the MSN current status.
     */
    private void switchAppearanceByMsnStatus(final IActivityExtender activity) {
        // Only the basic pattern layout is tinted; other layouts keep their appearance.
        IPatternLayoutInfo layout = activity.getPatternLayoutInfo();
        if (layout instanceof DefaultBasicPatternLayoutInfo) {
            ConversationStatusKind status = MsnApplicationWithCenterHub.getInstance()
                    .getCommunicationCenter(activity).getContactsHolder().getCurrentStatus();
            // Only turns the color filter on; an offline status leaves it untouched here, and
            // later changes arrive through the person-status listener.
            if (ConversationStatusKind.isOnlineStatus(status, false)) {
                // Posted to the UI thread because it changes view appearance.
                activity.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        ((IStatusChangedRegister) activity).setBuildColorFilter(true);
                    }
                });
            }
        }
    }

    /**
     * register on changed status listener, to set the appearance when being online.
     */
    private void registerOnPersonStatusChangedListener(final IActivityExtender activity) {
        // Locks on this register so that registrations made through the same instance add their
        // listeners one at a time.
        synchronized (this) {
            IPatternLayoutInfo layout = activity.getPatternLayoutInfo();
            if (layout instanceof DefaultBasicPatternLayoutInfo) {
                // The listener is built around the current user's info as read at registration
                // time.
                MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(activity)
                        .getContactsHolder()
                        .addOnPersonStatusChangedListener(activity,
                                new PersonStatusChangedListenerBase(MsnApplicationWithCenterHub
                                        .getInstance().getCommunicationCenter(activity)
                                        .getContactsHolder().getCurrentUserInfo(), false) {

                                    @Override
                                    protected Boolean processStatus(ContactWrapper args,
                                            String name,
                                            ConversationStatusKind status) {
                                        // Sets the filter flag for online or offline first, then
                                        // posts switchAppearance to the UI thread so the view
                                        // applies the flag just set.
                                        if (ConversationStatusKind.isOnlineStatus(status, false)) {
                                            ((IStatusChangedRegister) activity)
                                                    .setBuildColorFilter(true);
                                        } else {
                                            ((IStatusChangedRegister) activity)
                                                    .setBuildColorFilter(false);
                                        }

                                        activity.runOnUi(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((IStatusChangedRegister) activity)
                                                        .switchAppearance();
                                            }
                                        });
                                        // Returns null, whereas the self and kick listeners return
                                        // true when they act.
                                        return null;
                                    }
                                });
            }

        }
    }

    /**
     * register on self changed listener, to refresh the backend notification while it is showing.
     */
    private void registerOnSelfChangedListener(final IActivityExtender activity) {
        // Same locking as the other registration methods on this instance.
        synchronized (this) {
            IPatternLayoutInfo layout = activity.getPatternLayoutInfo();
            if (layout instanceof DefaultBasicPatternLayoutInfo) {
                MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(activity)
                        .getContactsHolder()
                        .addOnSelfChangedListener(activity, new SelfChangedListenerBase(false) {

                            @Override
                            protected Boolean handleChange(ContactItem sender, ContactItem args,
                                    Boolean isCurrent) {
                                // Acts only while the background-run notification is showing: it
                                // calls showWithBackend(false) and returns true, otherwise it
                                // returns null.
                                if (MsnApplicationWithCenterHub.getInstance()
                                        .getNotificationCenter(activity)
                                        .getMsnBackendRunNotificationSender()
                                        .isShowing()) {
                                    MsnApplicationWithCenterHub.getInstance()
                                            .getNotificationCenter(activity)
                                            .getMsnBackendRunNotificationSender()
                                            .showWithBackend(false);
                                    return true;
                                }
                                return null;
                            }

                            @Override
                            public int getPriority() {
                                // Priority 100, lower than the 150 used by the kick listener.
                                return 100;
                            }
                        });
            }
        }
    }

    /**
     * register beKick listener in the activity.
     */
    private void registerOnMsnBeKickedListener(final IActivityExtender activity) {
        // Same locking as the other registration methods on this instance.
        synchronized (this) {
            IPatternLayoutInfo layout = activity.getPatternLayoutInfo();
            // mean in the workspace.
            if (layout instanceof DefaultBasicPatternLayoutInfo) {
                MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(activity)
                        .getContactsHolder()
                        .addOnMsnBeKickedListener(activity, new BeKickedListenerBase(false) {

                            @Override
                            protected Boolean handleMsnBeKicked(BeKickedError msnBeKickedError) {
                                // Stays null for an offline or disconnect kick when another
                                // activity of this same package is on top, so that case returns
                                // null.
                                Boolean ret = null;
                                ActivityManager am = (ActivityManager) activity.getActivity()
                                        .getSystemService(
                                                Context.ACTIVITY_SERVICE);
                                // Reads the single top task to find the foreground activity;
                                // get(0) needs at least one running task in the list.
                                List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                                ComponentName componentInfo = taskInfo.get(0).topActivity;

                                // Records the type only for the three kinds the dialog buttons
                                // understand; any other kick clears it to null.
                                if (msnBeKickedError.isOffline()
                                        || msnBeKickedError.isDisconnect()
                                        || msnBeKickedError.isMistakePassword()) {
                                    type = msnBeKickedError.getType();
                                } else {
                                    type = null;
                                }

                                // offline or disconnected, but not a wrong password.
                                if (type != null && !msnBeKickedError.isMistakePassword()) {

                                    // this activity in the top of current service stack.
                                    if (componentInfo.getClassName().equals(
                                            DashBoardActivity.class.getName())
                                            || componentInfo.getClassName().equals(
                                                    activity.getActivity().getComponentName()
                                                            .getClassName())) {
                                        // Without the pop behavior, no dialog appears, but the
                                        // kick is still reported as handled.
                                        if (msnBeKickedError.isBehaviorPop()) {
                                            // Built on the UI thread: a dialog is dismissed on the
                                            // thread that created it.
                                            activity.runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                            // Unlike the deferred dialog, this one adds the cancel
                                            // listener, so closing it without a button after a
                                            // disconnect still starts the logout.
                                            CustomReminderDialog dialog = new CustomReminderDialog(
                                                    activity);
                                            dialog.setTitleRes(
                                                    R.string.text_loginstatus_status_reminder_title_msn)
                                                    .setContent(
                                                            msnBeKickedError.getDisplayReadable())
                                                    .setPositiveButton(
                                                            R.string.text_loginstatus_status_reminder_reset_button_msn,
                                                            getPositiveButtonListener(dialog,
                                                                    activity))
                                                    .setNegativeButton(
                                                            R.string.text_common_confirm_shared,
                                                            getNegativeButtonListener(dialog,
                                                                    activity))
                                                    .setCancelListener(getCancelListener(activity))
                                                    .show();
                                            }
                                            });
                                        }
                                        // Handled whether or not a dialog was shown.
                                        ret = true;
                                    } else if (!componentInfo.getPackageName()
                                            .equals(MsnApplicationWithCenterHub
                                                    .getInstance().getPackageName())) {

                                        // another app is on top; the dialog is shown on the next
                                        // resume.
                                        if (msnBeKickedError.isBehaviorPop() && !isShowDialog) {
                                            // show the reason in the notification area.
                                            MsnApplicationWithCenterHub
                                                    .getInstance()
                                                    .getNotificationCenter(activity)
                                                    .getMsnBackendRunNotificationSender()
                                                    .showWithBekicked(
                                                            msnBeKickedError
                                                                    .getReadable(), true);
                                            // The !isShowDialog guard above keeps a second kick
                                            // from replacing the pending reason before the next
                                            // resume shows it.
                                            isShowDialog = true;
                                            // Saved apart from the notification so the resume
                                            // listener can show the same text in the dialog.
                                            readable = msnBeKickedError.getReadable();
                                        }
                                        // Handled after posting the notification, or even when no
                                        // notification was needed.
                                        ret = true;
                                    }
                                }
                                // other kick reason or wrong password: back to login.
                                else {
                                    // Any kick other than offline or disconnect, and every
                                    // wrong-password kick, goes straight to the login screen,
                                    // whatever activity is on top.
                                    LoginActivity
                                            .comeToMe(activity.getActivity(), null, null, true);
                                    ret = true;
                                }
                                return ret;
                            }

                            @Override
                            public int getPriority() {
                                // Priority 150, the same value the upgrade version listener uses.
                                return 150;
                            }

                        });
            }
        }
    }

    /**
     * Task whose work returns true without doing anything; its success callback opens the login
     * screen. It is created with no progress viewer.
     */
    private class LogoutTask extends TaskBase<Void, Boolean> {

        /**
         * Kept because onExecuteOk needs an Activity to open the login screen.
         */
        private Activity activity;

        public LogoutTask(Activity context, IProgressViewer progressViewer) {
            super(context, progressViewer);
            activity = context;
        }

        @Override
        protected Boolean doExecute() throws Exception {
            // Returns true without doing any work.
            return true;
        }

        @Override
        protected void onExecuteOk(Boolean result) {
            LoginActivity.comeToMe(activity, null, null, true);
        }
    }

    /**
     * Logs in again with keep-me-logged-in enabled, then runs LoginOKTask only when the login call
     * returns true.
     */
    private class ReloginTask extends TaskBase<Void, Boolean> {

        public ReloginTask(Context context, IProgressViewer progressViewer) {
            super(context, progressViewer);
        }

        @Override
        protected Boolean doExecute() throws Exception {
            // Keep-me-logged-in is set before the login call, so it is already on whether or not
            // the login succeeds.
            MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setKeepMeLoggedIn(true);
            // Passes the context as the routine carrier only when it implements IRoutineCarrier;
            // otherwise it passes null.
            Boolean ret = MsnApplicationWithCenterHub.getInstance()
                    .getCommunicationCenter(
                            getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext()
                                    : null)
                    .getConnectionHolder()
                    .login(true);
            return ret;
        }

        @Override
        protected void onExecuteOk(Boolean result) {
            // A null or false result skips LoginOKTask and leaves the user on the current screen.
            if (result != null && result) {
                new LoginOKTask(getContext()).execute();
            }
        }

        @Override
        protected void onExecuteFailed() {
            boolean isTimeoutException = getError() instanceof TimeoutException;
        }
    }

}
