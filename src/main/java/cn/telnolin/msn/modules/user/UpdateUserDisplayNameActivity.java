/*
 * Edits the current user's display name. After layout, a listener fills the edit widget with the
 * current display name. The save button either warns that the text is too long or starts
 * SendDisplayNameTask. The task trims the text and calls updateNickname only when the text differs
 * from both the account string and the current nickname. It then shows a success toast, or
 * dismisses its dialog and asks the user to check the network. comeToMe opens the screen with a
 * bottom-in animation, and finish closes it with a matching bottom-out animation.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

public class UpdateUserDisplayNameActivity
        extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {

    /**
     * Assigned by the post-layout listener. Both the save click and SendDisplayNameTask read it,
     * so neither can run before the layout has been applied.
     */
    private CustomEditBehaviorWidget behaviorWidget;
    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(IActivityExtender activity,
                            StateEventArgs<Bundle> args) {
            behaviorWidget = (CustomEditBehaviorWidget) findViewById(R.id.edit_behavior);
            // Prefills the field with the display name held in the contacts holder's current-user
            // info.
            behaviorWidget.getEditText()
                    .setText(MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(UpdateUserDisplayNameActivity.this).getContactsHolder()
                            .getCurrentUserInfo()
                            .getDisplayName());
            // Selecting all on focus lets typing replace the whole old name.
            behaviorWidget.getEditText().setSelectAllOnFocus(true);
        }
    };

    public UpdateUserDisplayNameActivity() {
        super();
        addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @SuppressWarnings("unused")
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_default_shared;
                    }

                    @Override
                    public void fillNavigation(ActivityBasicLayoutFiller filler, ViewGroup container,
                                               View view,
                                               IBasicPatternLayoutInfo info, IBasicNavigationDefinition def) {
                        // Instead of giving a text resource and click listener, this navigation
                        // fills the default navigation part itself: it labels the part's text view
                        // as save and wires the click handler.
                        ExtendedTextView sendButton = (ExtendedTextView) view.findViewById(R.id.pattern_navigation_text);
                        sendButton.setText(R.string.text_common_save_shared);
                        sendButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The length check comes first. When the widget reports that the
                                // text is over the limit, a reminder is shown and no task starts.
                                if (behaviorWidget.getTextCharEnum() == TextCharLengthKind.OVER_LIMIT) {
                                    new ReminderDialog(UpdateUserDisplayNameActivity.this, UpdateUserDisplayNameActivity.this.getString(R.string.action_activity_chars_over_msn)).show();
                                } else {
                                    new SendDisplayNameTask().execute();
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
                                finish();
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
                        return R.string.text_activity_update_user_display_name_title_msn;
                    }
                };
            }

        };
    }

    /**
     * Shows a reminder dialog with the given string resource as its text and the reminder icon.
     */
    private void notifyByReminder(int titleRes) {
        ReminderDialog dialog = new ReminderDialog(this, getString(titleRes),
                R.drawable.reminder_icon_msn);
        dialog.show();
    }

    public static void comeToMe(Activity context) {
        Intent i = new Intent(context, UpdateUserDisplayNameActivity.class);
        context.startActivity(i);
        // The transition is overridden right after startActivity, which gives a bottom-in enter
        // animation that pairs with the exit animation in finish.
        context.overridePendingTransition(R.anim.animation_program_screen_bottom_in_msn, R.anim.animation_no_effect);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so every close, including the cancel button, slides the
        // screen out toward the bottom.
        overridePendingTransition(0, R.anim.animation_program_screen_bottom_out_msn);
    }

    private class SendDisplayNameTask extends
            TaskWithNetworkBase<Void, Boolean> {

        protected SendDisplayNameTask() {
            // The order of viewers matters: the callbacks below cast getViewers()[0] to
            // TaskProgressViewerDismissDelay, so that viewer must stay first.
            super(UpdateUserDisplayNameActivity.this, new TaskPogressMultipleViewer(
                    new TaskProgressViewerDismissDelay(UpdateUserDisplayNameActivity.this,
                            MsnApplicationWithCenterHub.getInstance()
                                    .getString(R.string.text_activity_update_user_display_name_wait_submission_msn),
                            MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_update_user_display_name_complete_msn),
                            false, true),
                    new TaskProgressViewerInMessageArea()));
        }

        @Override
        protected Boolean doExecuteWithNetwork() throws Exception {
            // For example, "  bob " becomes "bob". If the current nickname is already "bob", no
            // update call is made and the result is true.
            String content = behaviorWidget.getEditText().getText().toString().trim();
            String email = MsnApplicationWithCenterHub.getInstance().getDataCenter(UpdateUserDisplayNameActivity.this).getAccount().getAccount();
            String nickNmae = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(UpdateUserDisplayNameActivity.this).getContactsHolder().getCurrentUserInfo()
                    .getNickname();
            boolean ret;
            // TextUtils.equals accepts null on either side. Matching either the account string or
            // the current nickname counts as success without calling updateNickname.
            if (TextUtils.equals(email, content) || TextUtils.equals(nickNmae, content)) {
                ret = true;
            } else {
                ret = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(UpdateUserDisplayNameActivity.this).getContactsHolder()
                        .updateNickname(content);
            }
            return ret;
        }

        @Override
        protected void onExecuteOk(Boolean result) {
            // On true, the first viewer shows its success toast. On false, the dialog is dismissed
            // and a reminder asks the user to check the network.
            if (result) {
                ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0])
                        .successToast();
            } else {
                ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0])
                        .dismissDialog();
                notifyByReminder(R.string.task_message_check_network_msn);
            }
        }

        /**
         * On failure, only the dialog is dismissed here, and no reminder is shown.
         */
        @Override
        protected void onExecuteFailed() {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0])
                    .dismissDialog();
        }
    }

    @Override
    public Integer getLayoutResId() {
        // Layout inflated for this screen, which must contain the edit_behavior widget looked up
        // after layout.
        return R.layout.activity_user_update_display_name_msn;
    }

    @Override
    public Integer getNameResId() {
        return R.string.action_activity_edit_home_page_display_name_msn;
    }

}
