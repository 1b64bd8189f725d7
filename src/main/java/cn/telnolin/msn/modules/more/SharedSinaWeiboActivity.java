/*
 * Lets the user edit a share message and post it through SharedSinaWeiboServiceInvoker, with a
 * follow flag taken from a checkbox. After the layout is applied, a listener finds the edit
 * widget, prefills it and wires its canSend callback to enable or disable the send button that the
 * right navigation found. The send click checks the text's length kind and either warns or starts
 * SendSharedSinaWeiboTask, which reads the text and checkbox, calls the service and, on a failed
 * result, routes to an authorization screen, a reconnect dialog or an error dialog. The screen
 * slides in from the bottom and slides out on finish.
 */
package cn.telnolin.msn.modules.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.data.TextCharLengthKind;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerDismissDelay;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.CustomEditBehaviorWidget;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.more.data.api.SharedSinaWeiboServiceInvoker;
import cn.telnolin.msn.modules.more.data.contracts.SharedSinaWeiboResult;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

/**
 * 分享到新浪微博
 *
 */
public class SharedSinaWeiboActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {

    /**
     * Set by the post-apply-layout listener; both canSend and the send click read it, so they rely
     * on that listener having run.
     */
    private CustomEditBehaviorWidget behaviorWidget;
    /**
     * Set in fillNavigation; canSend skips updating the button while it is still null.
     */
    private ExtendedTextView sendButton;
    /**
     * May stay null, in which case the task sends follow as 1.
     */
    private CheckBox checkBox;

    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
            behaviorWidget = (CustomEditBehaviorWidget) SharedSinaWeiboActivity.this.findViewById(R.id.shared_sina_weibo_edit_behavior);
            // The string is put in as real text rather than as a hint, so it is sent unless the
            // user changes it.
            behaviorWidget.getEditText().setText(SharedSinaWeiboActivity.this.getResources().getString(R.string.text_activity_shared_sina_weibo_content_hint_msn));
            behaviorWidget.setAction(new CustomEditBehaviorWidget.IEditBehaviorAction() {
                @Override
                public void canSend() {
                    if (sendButton != null) {
                        // Only the NULL kind disables sending; OVER_LIMIT still leaves the button
                        // enabled and is caught in the click handler instead.
                        if (behaviorWidget.getTextCharEnum() == TextCharLengthKind.NULL) {
                            sendButton.setEnabled(false);
                        } else {
                            sendButton.setEnabled(true);
                        }
                    }
                }
            });
            checkBox = (CheckBox) SharedSinaWeiboActivity.this.findViewById(R.id.shared_sina_weibo_follow);
        }
    };

    public SharedSinaWeiboActivity() {
        addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_default_shared;
                    }


                    @Override
                    public void fillNavigation(ActivityBasicLayoutFiller filler, ViewGroup container, View view,
                                               IBasicPatternLayoutInfo info, IBasicNavigationDefinition def) {
                        sendButton = (ExtendedTextView) view.findViewById(R.id.pattern_navigation_text);
                        sendButton.setText(R.string.text_activity_feedback_send_msn);

                        // the implemented action
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Over-limit text shows a reminder dialog and sends nothing; any
                                // other kind starts a fresh task on each click.
                                if (behaviorWidget.getTextCharEnum() == TextCharLengthKind.OVER_LIMIT) {
                                    ReminderDialog reminderDialog = new ReminderDialog(SharedSinaWeiboActivity.this, SharedSinaWeiboActivity.this.getString(R.string.action_activity_chars_over_msn));
                                    reminderDialog.show();
                                } else {
                                    SendSharedSinaWeiboTask task = new SendSharedSinaWeiboTask();
                                    task.execute();
                                }
                            }
                        });
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel goes through BackAction, tagged as a navigation sender,
                                // rather than calling finish directly.
                                BackAction action = new BackAction(SharedSinaWeiboActivity.this);
                                action.executeAction(PredefinedActionSenderKind.NAVIGATION);
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_cancel_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_shared_sina_weibo_title_msn;
                    }
                };
            }
        };
    }

    private class SendSharedSinaWeiboTask extends TaskWithNetworkBase<Void, SharedSinaWeiboResult> {
        protected SendSharedSinaWeiboTask() {
            // Progress goes to two viewers; the first, a TaskProgressViewerDismissDelay built from
            // the wait and notify strings, is the one the result handlers cast and call later, so
            // it must stay at index 0.
            super(
                    SharedSinaWeiboActivity.this,
                    new TaskPogressMultipleViewer(
                            new TaskProgressViewerDismissDelay(SharedSinaWeiboActivity.this,
                                    MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_shared_sina_weibo_wait_submission_msn),
                                    MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_shared_sina_weibo_notify_msn),
                                    false, true), new TaskProgressViewerInMessageArea()));
        }

        @Override
        protected SharedSinaWeiboResult doExecuteWithNetwork() throws Exception {
            // The whole edit text is sent as typed, without trimming.
            String message = behaviorWidget.getEditText().getText().toString();
            SharedSinaWeiboServiceInvoker sswsi = new SharedSinaWeiboServiceInvoker(SharedSinaWeiboActivity.this);
            // follow is 1 when the checkbox is checked or missing, and 0 only when it exists and
            // is unchecked.
            int follow = 1;
            if (checkBox != null) {
                if (checkBox.isChecked()) {
                    follow = 1;
                } else {
                    follow = 0;
                }
            }
            return sswsi.invoke(message, follow);
        }

        @Override
        protected void onExecuteOk(SharedSinaWeiboResult result) {
            // Success shows the success toast. On failure the dialog is dismissed first: an auth
            // URL without an error message opens ConnectSinaWeiboActivity with that URL, an auth
            // URL with an error message asks the user to reconnect, an error message alone is
            // shown in a reminder dialog, and when both are null nothing more is shown.
            if (result.isSuccess()) {
                ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0]).successToast();
            } else {
                ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0]).dismissDialog();
                if (result.getAuthUrl() != null && result.getErrMsg() == null) {
                    ConnectSinaWeiboActivity.comeToMe(SharedSinaWeiboActivity.this.getActivity(), result.getAuthUrl());
                } else if (result.getAuthUrl() != null && result.getErrMsg() != null) {
                    SharedSinaWeiboActivity.this.showDialogWithExpired(result.getAuthUrl());
                } else if (result.getAuthUrl() == null && result.getErrMsg() != null) {
                    ReminderDialog reminderDialog = new ReminderDialog(SharedSinaWeiboActivity.this.getActivity(), result.getErrMsg(), R.drawable.reminder_icon_msn);
                    reminderDialog.show();
                }
            }
        }

        /**
         * A failed run only closes the delay viewer's dialog; no error is shown here.
         */
        @Override
        protected void onExecuteFailed() {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0]).dismissDialog();
        }
    }

    /**
     * Confirm dismisses the dialog and then opens the connect screen with authUrl; cancel just
     * cancels the dialog.
     */
    private void showDialogWithExpired(final String authUrl) {

        final CustomReminderDialog dialog = new CustomReminderDialog(this, false, false);
        dialog.setTitleRes(R.string.text_activity_shared_sina_weibo_reconnect_msn).
                setContent(R.string.text_activity_shared_sina_weibo_reconnect_content_msn).
                setPositiveButton(R.string.text_common_confirm_shared, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ConnectSinaWeiboActivity.comeToMe(SharedSinaWeiboActivity.this.getActivity(), authUrl);
                    }
                }).
                setNegativeButton(R.string.text_common_cancel_shared, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_more_shared_sina_weibo_msn;
    }

    public static void comeToMe(Activity context) {
        Intent i = new Intent(context, SharedSinaWeiboActivity.class);
        context.startActivity(i);
        // The animation is set on the parent activity, so the caller must be embedded in a parent,
        // because getParent() is dereferenced directly.
        context.getParent().overridePendingTransition(R.anim.animation_program_screen_bottom_in_msn, R.anim.animation_no_effect);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), where Android applies the exit animation; 0 means no
        // enter animation for the screen that comes back.
        this.overridePendingTransition(0, R.anim.animation_program_screen_bottom_out_msn);
    }
}
