/*
 * Shows an upgrade reminder whenever the contacts holder reports an app version. After the layout
 * is applied, it adds a version listener; each version is compared against the last stored version
 * name, and then the new name is saved. Depending on the activity, the dialog is shown at once or,
 * on the guide screen, the version is held for the resume listener to show later. Showing also
 * clears the need-reminder preference, and a flag kept from show until cancel stops a second
 * dialog from opening.
 */
package cn.telnolin.msn.modules.common.register;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.common.event.AppVersionListenerBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.event.UpdatePointEventArgs;
import cn.telnolin.msn.modules.common.tools.VersionCompareTool;
import cn.telnolin.msn.modules.common.upgrade.UpgradeReceiver;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.GuideActivity;
import cn.telnolin.shared.activities.process.FinishInChainRegister;
import cn.telnolin.shared.features.version.contracts.Version;

public class UpgradeReminderRegister implements IActivityPredefinedProcessRegister {

    /**
     * Version held back while the guide screen is open; cleared together with dialogPoint once
     * shown.
     */
    private Version versionCach;
    private boolean dialogPoint;// Set when a version arrives on the guide screen; the dialog is
                                // shown on the next resume.
    private boolean isShowingByDialog;

    public UpgradeReminderRegister() {
    }

    @Override
    public void registerPredefinedProcess(final IActivityExtender activity) {
        activity.addOnPostApplyLayoutListener(activity, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                addOnAppVersionListener(activity);
            }
        });
        activity.addOnResumeListener(activity, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
                // Both must be set; they are cleared after showing so each held version appears
                // once.
                if (dialogPoint && versionCach != null) {
                    showDialogAndSave(activity, versionCach);
                    dialogPoint = false;
                    versionCach = null;
                }
            }
        });
    }

    /**
     * when register appVersionPacket this listener and this listener is called,you can receive the
     * latest app info.
     */
    private void addOnAppVersionListener(final IActivityExtender activity) {
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(activity)
                .getContactsHolder()
                .addOnAppVersionListener(activity, new AppVersionListenerBase(false) {
                    @Override
                    protected Boolean handleVersion(Version version) {
                        // Computed before the new name is stored below, so it compares the
                        // previously saved name with this one.
                        boolean needUpgrade = compareVersion(version.getName());
                        ActivityManager am = (ActivityManager) activity.getActivity()
                                .getSystemService(
                                        Context.ACTIVITY_SERVICE);
                        // Reads the single top task to find the foreground activity; get(0) needs
                        // at least one running task in the list.
                        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        ComponentName componentInfo = taskInfo.get(0).topActivity;
                        // Stored after compareVersion has read the previous one.
                        MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                                .setCurrentNewVersion(version.getName());
                        // Working-app activities never show the dialog here: the guide screen
                        // holds the version for its next resume, and any other such activity
                        // returns null.
                        if (activity.getActivity() instanceof IWorkingAppActivity) {
                            if (activity.getActivity() instanceof GuideActivity) {
                                dialogPoint = true;
                                versionCach = version;
                            }
                        }
                        else if (!(activity.getActivity() instanceof IWorkingAppActivity)
                                // only when the DashBoard or this activity is on top.
                                && (componentInfo.getClassName().equals(
                                        DashBoardActivity.class.getName()) || componentInfo
                                        .getClassName()
                                        .equals(
                                                activity.getActivity().getComponentName()
                                                        .getClassName()))) {
                            // A mandatory version clears the notification center before the
                            // reminder.
                            if (version.isMandatory()) {
                                // clear notifications.
                                MsnApplicationWithCenterHub.getInstance()
                                        .getNotificationCenter(activity).clear();
                            }
                            // The dialog appears when the reminder preference is set, when
                            // compareVersion returned true, or when the version is mandatory; the
                            // upgrade-point event fires first with true.
                            if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                                    .getNeedReminderUpgrade() || needUpgrade
                                    || version.isMandatory()) {
                                MsnApplicationWithCenterHub.getInstance()
                                        .getGlobalOperationCenter(activity)
                                        .getOnUpgradePointEvent().executeListeners(this,
                                                new UpdatePointEventArgs(true), null);
                                showDialogAndSave(activity, version);
                            }
                            // True whenever the top-activity test passed, even when no dialog was
                            // needed.
                            return true;
                        }
                        // Null for working-app activities and when some other activity is on top.
                        return null;
                    }

                    @Override
                    public int getPriority() {
                        // Priority 150, the same value the kick listener in StatusChangedRegister
                        // uses.
                        return 150;
                    }
                });
    }

    /**
     * The preference is cleared even when showDialog returns early because a dialog is already
     * open.
     */
    private void showDialogAndSave(final IActivityExtender activity, final Version version) {
        showDialog(activity, version);
        MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                .setNeedReminderUpgrade(false);// needReminderUpgrade is false, which means that
                                               // don't need to notice user to upgrade.
    }

    /**
     * compare the version.
     */
    private boolean compareVersion(String onlineVersion) {
        // With no stored name the result is true, so the first version ever received counts as
        // needing an upgrade; otherwise VersionCompareTool decides from the stored and online
        // names.
        return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                .getCurrentNewVersion() == null ? true
                : VersionCompareTool.compare(MsnApplicationWithCenterHub.getInstance()
                        .getPreferenceCenter().getCurrentNewVersion(), onlineVersion);
    }

    /**
     * show upgrade reminder dialog.
     */
    private void showDialog(final IActivityExtender activity, final Version version) {
        if (isShowingByDialog) {
            return;
        }
        final UpgradeReminderDialog dialog = new UpgradeReminderDialog(activity, version);
        dialog.setTitleRes(R.string.text_upgrade_reminder_title_msn)
                .setContent(version.getText())
                .setContentSpannable(version.getTextSpannable())
                .setPositiveButton(R.string.text_upgrade_reminder_upgrade_button_msn,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // If the upload notification sender already has a current
                                // notification, that notification is updated instead of sending
                                // another upgrade broadcast.
                                if (MsnApplicationWithCenterHub.getInstance()
                                        .getNotificationCenter(activity)
                                        .getMsnUpLoadNotificationSender().getCurrentNotify() != null) {
                                    MsnApplicationWithCenterHub.getInstance()
                                            .getNotificationCenter(activity)
                                            .getMsnUpLoadNotificationSender().updateTicket();
                                } else {
                                    sendBroadcast(activity, version);
                                }
                                // A mandatory version keeps the dialog open after the upgrade
                                // click.
                                if (!version.isMandatory()) {
                                    dialog.cancel();
                                }
                            }
                        });
        // A mandatory version gets no cancel button, so only back can leave the dialog.
        if (!version.isMandatory()) {
            dialog.setNegativeButton(R.string.text_upgrade_reminder_cancel_button_msn,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
        }
        dialog.show();
        // Set after show() and cleared only in UpgradeReminderDialog.cancel.
        isShowingByDialog = true;
    }

    /**
     * send upgrade broadcast.
     */
    private void sendBroadcast(IActivityExtender activity, Version version) {
        // Carries the update URL, version name and verify code to UpgradeReceiver under its own
        // extra keys.
        Intent intent = new Intent();
        intent.setAction(UpgradeReceiver.ACTION_NAME_UPGRADE);
        intent.putExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_URL, version.getUpdateUrl());
        intent.putExtra(UpgradeReceiver.INTENT_EXTRA_VERSION_NAME, version.getName());
        intent.putExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_FILE_HASH, version.getVerifyCode());
        activity.getActivity().sendBroadcast(intent);
    }

    /**
     * Ends the activity chain on back when the version is mandatory, and clears isShowingByDialog
     * whenever the dialog is cancelled.
     */
    private class UpgradeReminderDialog extends CustomReminderDialog {

        private Activity activity;
        private Version version;

        public UpgradeReminderDialog(IActivityExtender activity, Version version) {
            super(activity, true);
            this.activity = activity.getActivity();
            this.version = version;
        }

        @Override
        public void onBackPressed() {
            if (version.isMandatory()) {
                // Runs before the base back handling, so a mandatory version finishes the activity
                // chain first.
                FinishInChainRegister.finishActivityInChain(activity, null, null);
            }
            super.onBackPressed();
        }

        @Override
        public void cancel() {
            // Reset before super.cancel so that every cancel path, by button or otherwise, lets a
            // later version show again.
            isShowingByDialog = false;
            super.cancel();
        }

    }
}
