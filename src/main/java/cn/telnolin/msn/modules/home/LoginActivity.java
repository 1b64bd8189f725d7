/*
 * Shows the sign-in form, fills it from the saved account and password, checks the input and runs
 * a network login in the background. Listeners registered in the constructor drive the lifecycle:
 * a one-time shortcut prompt before creation, view wiring once the layout is applied, an error
 * dialog once rendering is done, and cancelling the login on destroy. A click on the login area
 * checks the fields, then doLogin starts LoginTask, whose LoginProgressView locks the form while
 * the task runs. On success the task opens the guide or the dashboard and finishes this activity;
 * on failure or cancel it logs the connection out and restores the form. The logined flag, guarded
 * by loginLocker, blocks Back once a login has succeeded.
 */
package cn.telnolin.msn.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ILeaveWithoutNotification;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.register.IWorkingAppActivity;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.common.widgets.ExtArrayAdapter;
import cn.telnolin.msn.modules.home.tools.LoginTools;
import cn.telnolin.msn.modules.home.wizards.LoginOKTask;
import cn.telnolin.msn.modules.more.SettingsActivity;
import cn.telnolin.shared.activities.process.FinishInChainRegister;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.core.CommonPreferenceCenter;
import cn.telnolin.shared.features.version.contracts.Version;

public class LoginActivity extends NormalActivityBase<IPatternLayoutInfo>
		implements ILeaveWithoutNotification, IWorkingAppActivity {


	private AutoCompleteTextView name;

	private EditText password;

	private LinearLayout nameLayout;

	private ImageView deleteName;

	private ImageView deletePassword;

	private LinearLayout loginImage;

	private View progress;

	private TextView loginText;

	/**
	 * Set to true only in LoginTask.onExecuteOk after a successful login and read by
	 * onBackPressed; both accesses hold loginLocker.
	 */
	private boolean logined = false;

	private Object loginLocker = new Object();

	/**
	 * The login in progress, or null when idle. doLogin sets it, and it is cleared on success,
	 * failure and cancel; onBackPressed and the destroy listener use it to decide whether to
	 * cancel.
	 */
	private LoginTask loginTask;

	public LoginActivity() {
		// Before creation, offers to install a shortcut for SplashActivity if the preference says
		// none has been created.
		addOnPreCreateListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender,
					StateEventArgs<Bundle> args) {
				if (!MsnApplicationWithCenterHub.getInstance()
						.getPreferenceCenter().getShortcutCreated()) {
					final CustomReminderDialog dialog = new CustomReminderDialog(
							LoginActivity.this);
					dialog.setTitleRes(R.string.text_activity_more_prompt_msn)
							.setContent(R.string.text_create_shortcut_msn)
							.setPositiveButton(R.string.text_common_confirm_shared,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CommonApplicationWithCenterHub
													.getInstance()
													.getGlobalOperationCenter(
															LoginActivity.this)
													.installShortcutWithCheck(
															SplashActivity.class);
											dialog.dismiss();
										}
									})
							.setNegativeButton(R.string.text_common_cancel_shared,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.cancel();
										}
									}).show();
					// The flag is set as soon as the dialog is shown, whichever button is pressed
					// later, so the prompt appears only once.
					MsnApplicationWithCenterHub.getInstance()
							.getPreferenceCenter().setShortcutCreated(true);
				}
			}
		});
		// The views exist only after the layout is applied, so lookup, listener wiring and focus
		// setup must run here and in this order, because initVars uses the fields that assignViews
		// fills.
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity,
					StateEventArgs<Bundle> args) {
				assignViews();
				initVars();
				initFocus();
			}
		});
		addOnRenderCompletedListener(this,
				new ActivityRenderEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender sender,
							ActivityRenderEventArgs args) {
						// comeToMe always puts this key, possibly with a null value, so null means
						// there is no error to show; a non-null value is a string resource id.
						Integer errMsg = (Integer) getIntent().getExtras().get(
								LoginActivity.INTENT_EXTRA_KEY_ERROR_ID);
						if (errMsg != null) {
							showErrorMessage(errMsg);
						}
					}
				});
		addOnDestroyListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				// Stops a login that is still running when the activity goes away.
				if (loginTask != null) {
					loginTask.cancel();
				}
			}
		});
	}

	private void assignViews() {
		name = (AutoCompleteTextView) findViewById(R.id.msn_name);
		password = (EditText) findViewById(R.id.msn_password);
		nameLayout = (LinearLayout) findViewById(R.id.msn_name_layout);
		deleteName = (ImageView) findViewById(R.id.delete_name);
		deletePassword = (ImageView) findViewById(R.id.delete_password);
		loginImage = (LinearLayout) findViewById(R.id.login);
		progress = findViewById(R.id.progress_bar);
		loginText = (TextView) this.findViewById(R.id.login_textview_msn);

	}

	/**
	 * Both fields are filled before the text watchers are attached, so the initial setText calls
	 * do not change the clear buttons.
	 */
	private void initVars() {

		CommonPreferenceCenter commonPreferences = CommonApplicationWithCenterHub
				.getInstance().getPreferenceCenter();
		name.setText(commonPreferences.getMyAccount());
		password.setText(commonPreferences.getMyPassword());
		name.addTextChangedListener(new MsnTextWatcher(deleteName));
		password.addTextChangedListener(new MsnTextWatcher(deletePassword));
		name.setOnFocusChangeListener(nameFocusListener);
		password.setOnFocusChangeListener(passwordFocusListener);
		name.setAdapter(new ExtArrayAdapter(name, password, true));
		deleteName.setOnClickListener(deleteNameListener);
		deletePassword.setOnClickListener(deletePasswordListener);
		loginImage.setOnClickListener(loginListener);
		// Only in debuggable builds does a long press on the login area open SettingsActivity;
		// returning true consumes the press, so no click follows it.
		if (MsnApplicationWithCenterHub.getInstance().getConfigurationCenter()
				.isDebuggable()) {
			loginImage.setLongClickable(true);
			loginImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SettingsActivity.comeToMe(LoginActivity.this);
					return true;
				}
			});
		}
	}

	/**
	 * Lets the name container take focus, in touch mode as well.
	 */
	private void initFocus() {
		nameLayout.setFocusable(true);
		nameLayout.setFocusableInTouchMode(true);
	}

	private void doLogin() {
		loginText.setText(R.string.text_logining_msn);
		loginTask = new LoginTask();
		loginTask.execute(new String[] { name.getText().toString().trim(),
				password.getText().toString() });
	}


	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_login_msn;
	}


	/**
	 * Locks or unlocks the form while a login runs. View.setFocusable(false) also clears
	 * focusable-in-touch-mode, so enabling has to restore that flag as well; disabling needs only
	 * the first calls.
	 */
	private void enableInputs(boolean enable) {
		loginImage.setEnabled(enable);
		loginText.setEnabled(enable);
		name.setFocusable(enable);
		password.setFocusable(enable);
		if (enable) {
			name.setFocusableInTouchMode(enable);
			password.setFocusableInTouchMode(enable);
			name.findFocus();
		}
	}

	/**
	 * Posts through runOnUi so that task callbacks can call it; msgId is a string resource id.
	 */
	private void showErrorMessage(final int msgId) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				ReminderDialog dialog = new ReminderDialog(LoginActivity.this,
						getString(msgId));
				dialog.show();
			}
		});
	}


	/**
	 * Checks the input before logging in: an empty account or password shows one message, an
	 * account in which the email pattern finds no match shows another, and otherwise doLogin runs.
	 */
	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Hides the visible clear button while the dialog is up. If both are visible, the
			// password's button is picked and only that one is hidden; MessageReminderDialog shows
			// it again when the dialog calls back.
			View delBtn = null;
			if (deleteName.getVisibility() == View.VISIBLE) {
				delBtn = deleteName;
			}
			if (deletePassword.getVisibility() == View.VISIBLE) {
				delBtn = deletePassword;
			}
			if (delBtn != null) {
				delBtn.setVisibility(View.GONE);
			}

			String username = name.getText().toString();
			String pwd = password.getText().toString();

			if (EmptyUtil.isEmpty(username, true)
					|| EmptyUtil.isEmpty(pwd, true)) {
				new MessageReminderDialog(
						LoginActivity.this,
						getString(R.string.text_activity_login_check_null_msn),
						delBtn).show();
			} else {
				// find() accepts a match anywhere in the text, so whether a partial match passes
				// depends on how EMAIL_FORMAT_PATTERN is anchored.
				if (!MsnConstants.Application.EMAIL_FORMAT_PATTERN.matcher(
						username).find()) {
					new MessageReminderDialog(
							LoginActivity.this,
							getString(R.string.text_activity_login_check_invalidate_email_msn),
							delBtn).show();
				} else {
					doLogin();
				}
			}
		}
	};

	/**
	 * On focus, shows the clear button only for non-empty text and moves the cursor to the end; on
	 * losing focus, hides the button and moves the cursor to the start.
	 */
	private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				deleteName
						.setVisibility((EmptyUtil.isEmpty(name.getText()) ? View.GONE
								: View.VISIBLE));
				name.setSelection(name.getText().length());
			} else {
				deleteName.setVisibility(View.GONE);
				name.setSelection(0);
			}
		}
	};

	/**
	 * Same rules as nameFocusListener, applied to the password field.
	 */
	private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				deletePassword
						.setVisibility((EmptyUtil.isEmpty(password.getText()) ? View.GONE
								: View.VISIBLE));
				password.setSelection(password.getText().length());
			} else {
				deletePassword.setVisibility(View.GONE);
				password.setSelection(0);
			}
		}
	};

	/**
	 * Clearing the text fires MsnTextWatcher, which then hides the clear button.
	 */
	private View.OnClickListener deleteNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			name.setText(null);
		}
	};

	private View.OnClickListener deletePasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			password.setText(null);
		}
	};

	/**
	 * Back is ignored after a successful login; while a login runs it cancels the task instead of
	 * leaving; otherwise it behaves as usual.
	 */
	@Override
	public void onBackPressed() {
		synchronized (loginLocker) {
			if (logined) {
				return;
			}
		}

		if (loginTask != null) {
			loginTask.cancel();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens the login screen. The error id is always put, even when null, and is read back after
	 * rendering; the version is put only when non-null. With requiresClearTask the caller's chain
	 * is finished through FinishInChainRegister, which is given runnableAfterClearTask; otherwise
	 * the activity is simply started.
	 */
	public static void comeToMe(Activity activity, Version version,
			Integer errorMsgId, boolean requiresClearTask) {
		ExceptionUtil.assertArgumentNotNull(activity, "activity");

		Intent intent = new Intent(activity, LoginActivity.class);
		if (version != null) {
			intent.putExtra(INTENT_EXTRA_KEY_VERSION,
					version);
		}
		intent.putExtra(INTENT_EXTRA_KEY_ERROR_ID, errorMsgId);
		if (requiresClearTask) {
			FinishInChainRegister.finishActivityInChain(activity, intent,
					runnableAfterClearTask);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * Starts a new application routine; comeToMe passes it to FinishInChainRegister in the
	 * clear-task case.
	 */
	private static final Runnable runnableAfterClearTask = new Runnable() {
		@Override
		public void run() {
			MsnApplicationWithCenterHub.getInstance().startNewRoutine();
		}
	};


	public static final String INTENT_EXTRA_KEY_VERSION = "version";

	public static final String INTENT_EXTRA_KEY_ERROR_ID = "error";

	/**
	 * Makes its clear button visible while the field has text and INVISIBLE when the field is
	 * empty, whereas the focus listeners use GONE, so the layout space the button keeps depends on
	 * which path ran last.
	 */
	private class MsnTextWatcher implements TextWatcher {
		private ImageView clearButton;

		public MsnTextWatcher(ImageView clearButton) {
			this.clearButton = clearButton;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}


	/**
	 * Reminder dialog whose callback makes the clear button hidden by loginListener visible again;
	 * delBtn is null when no button was hidden.
	 */
	private class MessageReminderDialog extends ReminderDialog {

		private View delBtn;

		public MessageReminderDialog(Context context, String titleString,
				View delBtn) {
			super(context, titleString);
			this.delBtn = delBtn;
		}

		@Override
		protected void callback() {
			LoginActivity.this.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (delBtn != null) {
						delBtn.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}


	/**
	 * Ties task progress to the form: starting disables the inputs and shows the spinner, and
	 * completion hides it. Numeric progress and the cancel callback are ignored.
	 */
	private class LoginProgressView implements IProgressViewer {

		@Override
		public void setProgress(Long currentProgress, Long totalProgress) {
		}

		@Override
		public void startingExecution(Context context) {
			enableInputs(false);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void executionCompleted(Context context,
				ProgressResultType resultType,
				IProgressResultExtraInfo resultExtraInfo) {

			// A spinner already set to GONE by the failure or cancel path stays GONE; otherwise it
			// becomes INVISIBLE.
			if (progress.getVisibility() != View.GONE) {
				progress.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void setCancelCallback(ICancelCallback callback) {
		}

	}

	/**
	 * Parameters are [account, password] as passed by doLogin; the result is the answer from the
	 * connection holder's login.
	 */
	private class LoginTask extends TaskWithNetworkBase<String, Boolean> {

		protected LoginTask() {
			super(LoginActivity.this, new LoginProgressView());
		}

		@Override
		protected Boolean doExecuteWithNetwork() throws Exception {
			Boolean ret = MsnApplicationWithCenterHub
					.getInstance().getCommunicationCenter(LoginActivity.this)
					.getConnectionHolder().login(getParameters()[0],
					getParameters()[1]);

			return ret;
		}

		/**
		 * Only a non-null true counts as success; null or false goes to onExecuteFailed, the same
		 * as an error.
		 */
		@Override
		protected void onExecuteOk(Boolean result) {

			if (result != null && result) {

				// Marks success under the lock before leaving, so any later Back press is ignored.
				synchronized (loginLocker) {
					logined = true;
				}

				// If the guide flag is set, the current push-notification setting is copied into
				// the cached slot and push is switched off before GuideActivity opens; otherwise
				// the dashboard opens directly.
				if (MsnApplicationWithCenterHub.getInstance()
						.getPreferenceCenter().getGuideCreated()) {
					MsnApplicationWithCenterHub
							.getInstance()
							.getPreferenceCenter()
							.setCachedPushNotification(
									MsnApplicationWithCenterHub.getInstance()
											.getPreferenceCenter()
											.getPushNotification());
					MsnApplicationWithCenterHub.getInstance()
							.getPreferenceCenter().setPushNotification(false);
					GuideActivity.comeToMe(LoginActivity.this);
				} else {
					DashBoardActivity.comeToMe(LoginActivity.this);
				}

				// Cleared before finish, so the destroy listener finds no task to cancel.
				loginTask = null;

				new LoginOKTask(LoginActivity.this)
						.execute(new Void[0]);
				LoginActivity.this.finish();
			} else {
				onExecuteFailed();
			}
		}

		/**
		 * Callbacks are delivered on the looper from the global operation center; UI changes in
		 * this class still go through runOnUi.
		 */
		@Override
		protected ImmutableLooperProvider getCallbackLooperProvider() {
			return MsnApplicationWithCenterHub.getInstance()
					.getGlobalOperationCenter(LoginActivity.this)
					.getLooperprovider();
		}

		/**
		 * Logs the connection out and clears loginTask so that Back and destroy no longer cancel
		 * it. Then, on the UI thread, it restores the form and shows the reason returned by
		 * LoginTools.parseLoginFailed.
		 */
		@Override
		protected void onExecuteFailed() {
			MsnApplicationWithCenterHub
					.getInstance()
					.getCommunicationCenter(LoginActivity.this)
					.getConnectionHolder()
					.logout(true, true, true, false);
			loginTask = null;
			LoginActivity.this.runOnUi(new Runnable() {
				@Override
				public void run() {
					enableInputs(true);
					showErrorMessage(LoginTools
							.parseLoginFailed(getError()));
					loginText.setText(R.string.text_login_imageview_text_msn);
					progress.setVisibility(View.GONE);
				}
			});
		}

		@Override
		protected TaskCancelDemandKind onCancelling() {
			return TaskBase.TaskCancelDemandKind.CUSTOM;
		}

		/**
		 * Shows the cancelled text, logs the connection out, then restores the login text, the
		 * spinner and the inputs, reports CANCEL, and clears loginTask so that Back works normally
		 * again.
		 */
		@Override
		protected void onCancelled() {
			LoginActivity.this.runOnUi(new Runnable() {
				@Override
				public void run() {
					loginText.setText(R.string.text_canclled_login_msn);
				}
			});

			MsnApplicationWithCenterHub
					.getInstance().getCommunicationCenter(LoginActivity.this)
					.getConnectionHolder().logout(true, true, true, false);
			LoginActivity.this.runOnUi(new Runnable() {
				@Override
				public void run() {
					loginText.setText(R.string.text_login_imageview_text_msn);
					progress.setVisibility(View.GONE);
					enableInputs(true);
				}
			});
			finish(ProgressResultType.CANCEL);
			loginTask = null;
		}

	}
}
