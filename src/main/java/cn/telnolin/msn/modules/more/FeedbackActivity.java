/*
 * Lets the user write feedback and submit it through the feedback service. The edit widget reports
 * its length state through a callback that enables the send button, which the header's right
 * navigation creates disabled. Pressing send either warns that the text is too long or runs a task
 * that sends the text, shown through a waiting dialog and a message-area viewer. When opened
 * through comeToMe, the screen slides in from the bottom, and it slides back out on finish.
 */
package cn.telnolin.msn.modules.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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
import cn.telnolin.msn.modules.more.data.api.FeedbackServiceInvoker;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

public class FeedbackActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo>
{
    /**
     * Set in the post-layout listener; the send click and the task both read it, so both depend on
     * the layout having been applied.
     */
    private CustomEditBehaviorWidget behaviorWidget;

    /**
     * Set when the right navigation is filled; it is null until then, which the length callback
     * checks for.
     */
    private ExtendedTextView sendButton;

    private final ActivityBundleEventListenerBase onPostApplyLayoutListener =
            new ActivityBundleEventListenerBase()
            {
                @Override
                public void onEvent(IActivityExtender activity,
                                    StateEventArgs<Bundle> args)
                {
                    behaviorWidget = (CustomEditBehaviorWidget)
                            findViewById(R.id.edit_behavior);

                    // The widget calls canSend to refresh the button. The button is enabled for
                    // every length kind except NULL, so over-limit text still enables it and is
                    // caught when the button is clicked.
                    behaviorWidget.setAction(new CustomEditBehaviorWidget.IEditBehaviorAction()
                    {
                        @Override
                        public void canSend()
                        {
                            // If the callback arrives before the navigation has been filled, the
                            // missing button is skipped.
                            if (sendButton != null)
                            {
                                if (behaviorWidget.getTextCharEnum() ==
                                        TextCharLengthKind.NULL)
                                    sendButton.setEnabled(false);
                                else
                                    sendButton.setEnabled(true);
                            }
                        }
                    });
                }
            };

    public FeedbackActivity()
    {
        addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo()
    {
        return new DefaultNormalPatternLayoutInfo()
        {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation()
            {
                return new DefaultNormalNavigationInfo()
                {
                    @Override
                    public int getNavigationPartLayoutResId()
                    {
                        return R.layout.pattern_part_navigation_default_shared;
                    }

                    @Override
                    public void fillNavigation(ActivityBasicLayoutFiller filler,
                                               ViewGroup container,
                                               View view,
                                               IBasicPatternLayoutInfo layoutInfo,
                                               IBasicNavigationDefinition definition)
                    {
                        // The default navigation part's text view becomes the send button and is
                        // relabelled with the send text.
                        sendButton = (ExtendedTextView)
                                view.findViewById(R.id.pattern_navigation_text);
                        sendButton.setText(R.string.text_activity_feedback_send_msn);

                        sendButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Over-limit text is refused with a reminder dialog and nothing is
                                // sent. Any other kind starts a new task, so each press sends
                                // once.
                                if (behaviorWidget.getTextCharEnum() ==
                                        TextCharLengthKind.OVER_LIMIT)
                                {
                                    new ReminderDialog(FeedbackActivity.this,
                                            getString(R.string.action_activity_chars_over_msn))
                                            .show();
                                }
                                else
                                {
                                    new SendFeedbackTask().execute();
                                }
                            }
                        });

                        // Starts disabled until the edit widget reports text.
                        sendButton.setEnabled(false);
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation()
            {
                return new DefaultNormalNavigationInfo()
                {
                    @Override
                    public View.OnClickListener getOnClickListener()
                    {
                        return new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Cancel runs the shared back action, marked as a navigation
                                // sender, instead of finishing directly.
                                BackAction action =
                                        new BackAction(FeedbackActivity.this);
                                action.executeAction(PredefinedActionSenderKind.NAVIGATION);
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId()
                    {
                        return R.string.text_common_cancel_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo()
            {
                return new DefaultNormalHeaderInfo()
                {
                    @Override
                    public Integer getHeaderTextResId()
                    {
                        return R.string.text_activity_feedback_title_msn;
                    }
                };
            }
        };
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_more_feedback_msn;
    }

    public static void comeToMe(Activity context)
    {
        // The enter animation is set on the caller's parent activity, so the caller must be hosted
        // in one. The new screen slides in from the bottom while the old one stays still.
        Intent i = new Intent(context, FeedbackActivity.class);
        context.startActivity(i);
        context.getParent()
                .overridePendingTransition(R.anim.animation_program_screen_bottom_in_msn,
                        R.anim.animation_no_effect);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the exit transition applies to this close. The screen
        // slides down, and the screen below gets no entry animation (0).
        overridePendingTransition(0, R.anim.animation_program_screen_bottom_out_msn);
    }

    private class SendFeedbackTask extends TaskWithNetworkBase<Void, Void>
    {
        protected SendFeedbackTask()
        {
            // The combined viewer keeps its viewers in order: index 0 is the delayed-dismiss
            // dialog with the waiting and notify texts, and index 1 is the message area.
            // onExecuteOk and onExecuteFailed cast index 0, so this order must not change.
            super(FeedbackActivity.this,
                    new TaskPogressMultipleViewer(
                            new TaskProgressViewerDismissDelay(
                                    FeedbackActivity.this,
                                    MsnApplicationWithCenterHub.getInstance().getString(
                                            R.string.text_activity_feedback_wait_submission_msn),
                                    MsnApplicationWithCenterHub.getInstance().getString(
                                            R.string.text_activity_feedback_notify_msn),
                                    false, true),
                            new TaskProgressViewerInMessageArea()
                    )
            );
        }

        @Override
        protected Void doExecuteWithNetwork() throws Exception
        {
            // The text is read when the task executes and is sent as typed, with no trimming.
            String content = behaviorWidget.getEditText().getText().toString();
            FeedbackServiceInvoker fsi = new FeedbackServiceInvoker(FeedbackActivity.this);

            fsi.sendFeedback(content);

            return null;
        }

        /**
         * On success, the dialog at index 0 switches to its success toast.
         */
        @Override
        protected void onExecuteOk(Void result)
        {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer)
                    getProgressViewer()).getViewers()[0]).successToast();
        }

        /**
         * On failure, this override only dismisses the dialog at index 0.
         */
        @Override
        protected void onExecuteFailed()
        {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer)
                    getProgressViewer()).getViewers()[0]).dismissDialog();
        }
    }
}
