/*
 * Lets the current user edit their own label and save it. Once the layout is applied, a listener
 * finds the edit widget and preloads it with the label read from the contacts holder. The Save
 * button on the right either shows a reminder when the widget reports the text as too long, or
 * runs SendLabelTask. That task sends the trimmed text only when it differs from the cached label,
 * then reports the outcome through a delayed-dismiss dialog. comeToMe and finish pair a slide-in
 * from the bottom with a slide-out to the bottom.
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

/**
 * Activity to update label of current user.
 * 
 */
public class UpdateUserLabelActivity extends
		NormalActivityBase<DefaultNormalPatternLayoutInfo> {

	/**
	 * Assigned in the post-layout listener and read by the Save handler and SendLabelTask, so both
	 * rely on the layout having been applied first.
	 */
	private CustomEditBehaviorWidget behaviorWidget;
	/**
	 * Label as loaded, compared with the edited text so an unchanged label skips the network
	 * update.
	 */
	private String currentLabel;

	/**
	 * Runs after the layout is applied, because findViewById can only find the edit widget once
	 * the content view exists.
	 */
	private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender activity,
				StateEventArgs<Bundle> args) {
			behaviorWidget = (CustomEditBehaviorWidget) findViewById(R.id.edit_behavior);
			currentLabel = MsnApplicationWithCenterHub
					.getInstance()
					.getCommunicationCenter(UpdateUserLabelActivity.this)
					.getContactsHolder().getCurrentUserInfo().getLabel();
			behaviorWidget.getEditText().setText(currentLabel);
			// Focusing the field selects the whole preloaded label, so typing replaces it instead
			// of appending to it.
			behaviorWidget.getEditText().setSelectAllOnFocus(true);
		}
	};

	// initialize
	{
		// Registered in an instance initializer, so the listener is attached during construction,
		// before any layout is applied.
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
					public void fillNavigation(
							ActivityBasicLayoutFiller filler,
							ViewGroup rootView, View navigationView,
							IBasicPatternLayoutInfo info,
							IBasicNavigationDefinition partInfo) {
						ExtendedTextView sendButton = (ExtendedTextView) navigationView
								.findViewById(R.id.pattern_navigation_text);
						sendButton.setText(R.string.text_common_save_shared);
						sendButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										TextCharLengthKind ecLengthKind = behaviorWidget
												.getTextCharEnum();
										// Only OVER_LIMIT blocks saving; every other length kind
										// goes on to the task, including text that trims to empty.
										if (ecLengthKind == TextCharLengthKind.OVER_LIMIT) {
											new ReminderDialog(UpdateUserLabelActivity.this,
													getString(R.string.action_activity_chars_over_msn))
													.show();
										} else {
											// A fresh task instance is built on each click, since
											// the task object is not kept.
											new SendLabelTask().execute();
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
					public Integer getTextResId() {
						return R.string.text_common_cancel_shared;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// finish() is overridden below, so Cancel also plays the slide-out
								// animation.
								finish();
							}
						};
					}

				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_update_user_label_title_msn;
					}
				};
			}
		};
	}

	/**
	 * Shows a reminder dialog with this activity's reminder icon and the given string resource as
	 * its text.
	 */
	private void notifyByReminder(int titleRes) {
		ReminderDialog dialog = new ReminderDialog(this, getString(titleRes),
				R.drawable.reminder_icon_msn);
		dialog.show();
	}

	/**
	 * Navigates to me.
	 * 
	 */
	public static void comeToMe(Activity context) {
		Intent i = new Intent(context, UpdateUserLabelActivity.class);
		context.startActivity(i);
		// Must follow startActivity: the new screen slides in from the bottom while the caller
		// stays still.
		context.overridePendingTransition(
				R.anim.animation_program_screen_bottom_in_msn,
				R.anim.animation_no_effect);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(); 0 gives the revealed screen no enter animation, while this
		// one slides out to the bottom.
		overridePendingTransition(0,
				R.anim.animation_program_screen_bottom_out_msn);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_update_label_msn;
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_edit_home_page_label_name_msn;
	}

	private class SendLabelTask extends TaskWithNetworkBase<Void, Boolean> {

		protected SendLabelTask() {
			// Viewer order matters: onExecuteOk and onExecuteFailed cast getViewers()[0] to
			// TaskProgressViewerDismissDelay, so the dismiss-delay viewer must stay first and the
			// message-area viewer second.
			super(
					UpdateUserLabelActivity.this,
					new TaskPogressMultipleViewer(
							new TaskProgressViewerDismissDelay(
									UpdateUserLabelActivity.this,
									MsnApplicationWithCenterHub
											.getInstance()
											.getString(
													R.string.text_activity_update_user_label_wait_submission_msn),
									MsnApplicationWithCenterHub
											.getInstance()
											.getString(
													R.string.text_activity_update_user_label_complete_msn),
									false, true),
							new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected Boolean doExecuteWithNetwork() throws Exception {
			// Trimmed before comparing, so "  hi " is sent as "hi" and whitespace-only input
			// becomes "".
			String content = behaviorWidget.getEditText().getText().toString()
					.trim();
			// Re-reads the label when it is null. If it is still null, TextUtils.equals(null, "")
			// is false, so empty input still triggers updateLabel("").
			if (currentLabel == null) {
				currentLabel = MsnApplicationWithCenterHub
						.getInstance()
						.getCommunicationCenter(UpdateUserLabelActivity.this)
						.getContactsHolder().getCurrentUserInfo().getLabel();
			}

			// Defaults to true, so an unchanged label counts as success and shows the success
			// toast without any network call.
			boolean ret = true;
			// update label
			if (!TextUtils.equals(currentLabel, content)) {
				ret = MsnApplicationWithCenterHub
						.getInstance()
						.getCommunicationCenter(UpdateUserLabelActivity.this)
						.getContactsHolder().updateLabel(content);
			}
			return ret;
		}

		@Override
		protected void onExecuteOk(Boolean result) {
			// false means updateLabel rejected the change. The dialog is closed first so the
			// network reminder is not stacked over it.
			if (result) {
				((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer())
						.getViewers()[0]).successToast();
			} else {
				((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer())
						.getViewers()[0]).dismissDialog();
				notifyByReminder(R.string.task_message_check_network_msn);
			}
		}

		/**
		 * On failure only the waiting dialog is closed; no reminder is shown from here.
		 */
		@Override
		protected void onExecuteFailed() {
			((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) getProgressViewer())
					.getViewers()[0]).dismissDialog();
		}

	}
}
