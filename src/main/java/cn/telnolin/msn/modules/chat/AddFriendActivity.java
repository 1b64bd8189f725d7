/*
 * Screen where the user enters an email address and adds it as a contact. The constructor
 * registers a post-layout listener that finds the name field and attaches the text watcher. The
 * right navigation part creates the add button disabled, and the watcher enables it whenever the
 * field holds text. A click validates the email format and rejects an existing friend; otherwise
 * it stores the text in name and runs AddFriendTask, which adds the contact over the network and
 * reports through its progress viewers. comeToMe opens the screen with a slide-in, and finish
 * plays the matching slide-out.
 */
package cn.telnolin.msn.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerDismissDelay;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.ExtArrayAdapter;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

/**
 * 添加好友的活动。
 * 
 */
public class AddFriendActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {
	public AddFriendActivity() {
		// The views are looked up only after the layout has been applied, because findViewById
		// finds nothing before that. The watcher set here switches addButton, so it relies on
		// fillNavigation having assigned it.
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				nameEdit = (AutoCompleteTextView) findViewById(R.id.msn_name_edit);
				nameEdit.setAdapter(new ExtArrayAdapter(nameEdit, null));
				nameEdit.addTextChangedListener(watcher);
			}
		});

	}

	private AutoCompleteTextView nameEdit;
	private ExtendedTextView addButton;
	
	/**
	 * Set by the click handler just before the task starts and read by the task's background work.
	 */
	private String name;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the button state in step with the field: clearing the field disables the
			// button again, and typing one character enables it.
			if (EmptyUtil.isEmpty(s.toString(), true)) {
				addButton
						.setEnabled(false);
			} else {
				addButton
						.setEnabled(true);
			}
		}
	};

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_chat_add_friend_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {
			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_chat_add_title_msn;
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
								AddFriendActivity.this.finish();
							}
						};

					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {

				return new DefaultNormalNavigationInfo() {
					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_default_shared;
					}

					@Override
					public void fillNavigation(
							ActivityBasicLayoutFiller filler, ViewGroup body,
							View content, IBasicPatternLayoutInfo pattern,
							IBasicNavigationDefinition navigation) {
						
						// The text view comes from the navigation part layout inflated for this
						// side and serves as the add button.
						addButton = (ExtendedTextView) content.findViewById(R.id.pattern_navigation_text);
						addButton.setText(R.string.text_activity_chat_add_msn);
						addButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								name = nameEdit.getText().toString();
								
								// An empty field or one without a pattern match gets the
								// invalid-email dialog. find() accepts a match anywhere in the
								// text unless the pattern itself is anchored.
								if(EmptyUtil.isEmpty(name) || !MsnConstants.Application.EMAIL_FORMAT_PATTERN.matcher(name).find()) {
									new ReminderDialog(AddFriendActivity.this,
										getString(R.string.text_activity_chat_add_friend_invalidate_email_msn)).show();
								} else {
									// The friend check uses the raw field text, while the task
									// later sends the trimmed name.
									boolean isFriend = MsnApplicationWithCenterHub.getInstance().
											getCommunicationCenter(AddFriendActivity.this).getContactsHolder().isFriend(nameEdit.getText().toString());
									if(isFriend) {
										new ReminderDialog(AddFriendActivity.this,
												getString(R.string.text_activity_chat_add_friend_failure_repeat_msn)).show();
									} else {
										// A new task is created per click, since an executed task
										// is not rerun.
										AddFriendTask task = new AddFriendTask();
										task.execute();
									}
								}
							}
						});
						// The button starts disabled because the field is empty when the
						// navigation is built; the watcher enables it later.
						addButton.setEnabled(false);
					}
				};
			}
		};
	}

	/**
	 * Starts this activity from the caller. The slide-in animation is set only when the caller
	 * sits inside a DashBoardActivity, and it is then set on that parent.
	 */
	public static void comeToMe(Activity context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, AddFriendActivity.class);
		context.startActivity(intent);
		if (context.getParent() instanceof DashBoardActivity) {
			context.getParent()
					.overridePendingTransition(
							R.anim.animation_program_screen_bottom_in_msn,
							R.anim.animation_no_effect);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish directly to apply to this exit, which
		// slides the screen out downward.
		this.overridePendingTransition(0, R.anim.animation_program_screen_bottom_out_msn);
	}

	/**
	 * Adds the contact off the UI thread while two progress viewers report progress: a dialog
	 * viewer that dismisses with a delay (index 0) and a message-area viewer.
	 */
	private class AddFriendTask extends TaskWithNetworkBase<Void, Void> {
		public AddFriendTask() {
			super(AddFriendActivity.this, new TaskPogressMultipleViewer(
					new TaskProgressViewerDismissDelay(
							AddFriendActivity.this,
							MsnApplicationWithCenterHub.getInstance()
									.getString(
											R.string.text_activity_chat_add_friend_now_msn),
							MsnApplicationWithCenterHub.getInstance()
									.getString(
											R.string.text_activity_chat_add_friend_success_title_msn),
							false, true),
					new TaskProgressViewerInMessageArea()));
		}
		
		@Override
		protected Void doExecuteWithNetwork() throws Exception {
			// Calls the contacts holder with the trimmed address and null for its other two
			// arguments.
			MsnApplicationWithCenterHub.getInstance()
					.getCommunicationCenter(AddFriendActivity.this).getContactsHolder()
					.addOrUpdateContract(name.trim(), null, null);
			return null;
		}

		@Override
		protected void onExecuteOk(Void result) {
			// The cast depends on the dismiss-delay viewer being first in the array built in the
			// constructor; on success it shows its toast.
			TaskProgressViewerDismissDelay dismissDelayViewer = (TaskProgressViewerDismissDelay) (((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0]);
			dismissDelayViewer.successToast();
		}
		
		@Override
		protected void onExecuteFailed() {
			TaskProgressViewerDismissDelay dismissDelayViewer = (TaskProgressViewerDismissDelay) (((TaskPogressMultipleViewer) getProgressViewer()).getViewers()[0]);
			// On failure, only the dialog viewer is told to dismiss.
			dismissDelayViewer.dismissDialog();
		}
	}
}
