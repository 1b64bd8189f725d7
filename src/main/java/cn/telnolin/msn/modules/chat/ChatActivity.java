/*
 * Runs a chat screen with one contact, whose account arrives as the "email" intent extra. The
 * constructor registers lifecycle listeners on the framework. Pre-apply-layout builds the message
 * part and the option menu. Render-completed builds the input parts and shows the edit area only
 * for non-npc contacts. render hands history loading to the message part. The input panel switches
 * between the soft keyboard and an emoticon/photo panel, and a chosen photo goes through a pickup
 * wizard that sends an image message. The wizard state and pickup approach are saved with the
 * instance state and restored once layout is applied.
 */
package cn.telnolin.msn.modules.chat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityConfigurationChangedEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.messaging.chat.actions.ClearAllMessageAction;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.action.GoUserHomepageAction;
import cn.telnolin.msn.modules.chat.part.ChatPatternLayoutInfo;
import cn.telnolin.msn.modules.chat.part.InputPanelPart;
import cn.telnolin.msn.modules.chat.part.InputPart;
import cn.telnolin.msn.modules.chat.part.OwneredMessagePart;
import cn.telnolin.msn.modules.common.register.IStatusChangedRegister;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.images.pickup.PickupImageApproachKind;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;

public class ChatActivity
		extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<MessageItem>, ListView>
		implements IStatusChangedRegister {

	/**
	 * Read by the pre-apply-layout listener and written by fillIntent; the value is the contact
	 * account passed to getContactByAccount.
	 */
	public static final String INTENT_EXTRA_KEY_EMAIL = "email";
	/**
	 * Key for the wizard's own state bundle; the next two keys hold a nested bundle whose int
	 * entry is the approach enum's ordinal.
	 */
	private static final String INSTANCE_STATE_KEY_PICKUP_IMAGE = "PickupImage";
	private static final String INSTANCE_STATE_KEY_APPROACH = "Approach";
	private static final String INSTANCE_STATE_KEY_APPROACH_VALUE = "ApproachValue";

	/**
	 * Set in the pre-apply-layout listener; getChatTo, isNpc, registerMenu and render all
	 * dereference it, so they must run after that listener.
	 */
	private OwneredMessagePart messagePart;
	/**
	 * Stays null until setPanel first runs on render completion or a configuration change;
	 * dispatchKeyEvent checks for that null.
	 */
	private ChatInputPanelPart inputPanelPart;
	private InputPart inputPart;
	/**
	 * Non-null only after launchPickupImage has started a wizard; saveWizardInstanceState writes
	 * nothing while it is null.
	 */
	private PickupImageWizardWrapper wizard;
	/**
	 * Set by the panel's onPickupImage or restored from a saved ordinal, and read by the wizard
	 * wrapper through getPickupImageApproachKind.
	 */
	private PickupImageApproachKind pickupImageApproachKind;

	public ChatActivity() {
		addOnPauseListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				hideSoftKeyBoard();
			}
		});

		addOnStartListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				// Once the message part has started, the unread sign image is hidden and the
				// unread indicator is cleared while this chat is on screen.
				messagePart.onStart();
				ImageView signImage = MsnApplicationWithCenterHub
						.getInstance().getGlobalOperationCenter(ChatActivity.this)
						.getUnreadMessageSignImage();
				if (signImage != null) {
					signImage.setVisibility(View.GONE);
				}
				MsnApplicationWithCenterHub.getInstance()
						.getCommunicationCenter(ChatActivity.this)
						.getContactsHolder().setUnreadNeedIndicator(false);
			}
		});

		addOnStopListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				messagePart.onStop();
			}
		});

		addOnPreApplyLayoutListener(this,
				new ActivityBundleEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender activity,
							StateEventArgs<Bundle> args) {
						// getExtras() is dereferenced directly, so the launching intent must carry
						// extras; fillIntent always puts the email extra.
						String email = getIntent().getExtras().getString(
								INTENT_EXTRA_KEY_EMAIL);

						LogUtil.d(
								this,
								"new chat activity@%x for %s: intent@%x, Bundle@%x",
								ChatActivity.this.hashCode(), email, getIntent().hashCode(),
								(args.getState() == null ? 0 : args.getState()
										.hashCode()));

						ContactItem chatTo = MsnApplicationWithCenterHub.getInstance()
								.getCommunicationCenter(ChatActivity.this)
								.getContactsHolder().getContactByAccount(email);
						messagePart = new ChatMessagePart(chatTo);
						// Pending message notifications are cleared when the chat opens.
						MsnApplicationWithCenterHub.getInstance()
								.getNotificationCenter(ChatActivity.this)
								.getMsnMessageNotificationSender().clear();

						// Must follow the messagePart assignment, since registerMenu calls
						// getChatTo.
						registerMenu(activity);
					}
				});

		addOnRenderCompletedListener(this, new ActivityRenderEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender,
					ActivityRenderEventArgs args) {
				final LinearLayout message_edit_layout = (LinearLayout) findViewById(R.id.message_edit_layout);

				// The first call creates inputPanelPart and inputPart, so inputPart below is
				// non-null.
				setPanel();

				if (!isNpc()) {
					// Chooses requestFocus or focusToEditText on the input part, depending on
					// whether the message part reports history.
					if (messagePart.hasHistory())
						inputPart.requestFocus();
					else
						inputPart.focusToEditText();

					message_edit_layout.setVisibility(View.VISIBLE);
					LinearLayout message_list_layout = (LinearLayout) findViewById(R.id.message_list_layout);
					// Tapping the list area calls toggleSoftInput, which closes the panel or
					// brings up the keyboard.
					message_list_layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									toggleSoftInput();
								}
							});
				} else {
					message_edit_layout.setVisibility(View.GONE);
				}
			}
		});

		addOnConfigurationChangedListener(this,
				new ActivityConfigurationChangedEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender sender,
							ChangingEventArgs<Configuration> args) {
						setPanel();
					}
				});

		// Restoring after layout is applied means findViewById in checkRestore can reach the panel
		// views.
		addOnPostApplyLayoutListener(this, checkRestore);
		addOnSaveInstanceStateListener(this, saveWizardInstanceState);
	}

	// Restores the photo panel and resumes the image pickup wizard after recreation
	private ActivityBundleEventListenerBase checkRestore = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender sender,
				StateEventArgs<Bundle> args) {
			// Both bundles are null when there is no saved state, as on a first launch, so nothing
			// is restored.
			Bundle bundleToWizard = (args != null && args.getState() != null ? args
					.getState().getBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE)
					: null);
			final Bundle bundleToRestore = (args != null && args.getState() != null ? args
					.getState().getBundle(INSTANCE_STATE_KEY_APPROACH) : null);

			// The approach is only restored when none is set yet. The emoticon button image is
			// switched and the keyboard is hidden, so the photo panel is the visible input.
			if (bundleToRestore != null && pickupImageApproachKind == null) {
				ImageView message_emoticon = (ImageView) findViewById(R.id.message_emoticon);
				message_emoticon
						.setImageResource(R.drawable.keyboard_button_msn);
				hideSoftKeyBoard();

				// Posted to the current looper so the panel visibility changes run in a later
				// message, after the keyboard-hide request.
				new Handler(Looper.myLooper()).post(new Runnable() {
					public void run() {
						FrameLayout message_panel_layout = (FrameLayout) findViewById(R.id.message_panel_layout);
						message_panel_layout.setVisibility(View.VISIBLE);

						LinearLayout message_emoticon_panel_layout = (LinearLayout) findViewById(R.id.message_emoticon_panel_layout);
						message_emoticon_panel_layout.setVisibility(View.GONE);

						LinearLayout message_photo_panel_layout = (LinearLayout) findViewById(R.id.message_photo_panel_layout);
						message_photo_panel_layout.setVisibility(View.VISIBLE);
					}
				});

				// The saved ordinal indexes values(); for example a saved 1 restores values()[1],
				// so the enum order must match between save and restore.
				pickupImageApproachKind = PickupImageApproachKind.values()[bundleToRestore
						.getInt(INSTANCE_STATE_KEY_APPROACH_VALUE)];
			}

			// The wizard is resumed only when both its saved state and an approach kind exist;
			// launchPickupImage would refuse a null kind anyway.
			if (bundleToWizard != null && pickupImageApproachKind != null) {
				launchPickupImage(bundleToWizard);
			}
		}
	};

	/**
	 * Writes the approach ordinal only together with the wizard state, so checkRestore sees either
	 * both bundles or neither.
	 */
	private ActivityBundleEventListenerBase saveWizardInstanceState = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender sender,
				StateEventArgs<Bundle> args) {
			if (wizard != null) {
				args.getState().putBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE,
						wizard.buildInstanceState());

				if (pickupImageApproachKind != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(INSTANCE_STATE_KEY_APPROACH_VALUE,
							pickupImageApproachKind.ordinal());
					args.getState().putBundle(INSTANCE_STATE_KEY_APPROACH,
							bundle);
				}
			}
		}
	};

	/**
	 * A null bundle starts a fresh wizard, as from onPickupImage; a saved bundle resumes one.
	 * Either way the field is replaced, and with no approach kind only a debug log is written.
	 */
	private synchronized void launchPickupImage(Bundle savedInstanceState) {
		if (pickupImageApproachKind != null) {
			wizard = new PickupImageWizardWrapper(ChatActivity.this,
					savedInstanceState);
			wizard.start();
		} else {
			LogUtil.d(this, "pickupImageApproachKind is null");
		}
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_chat_detail_name_msn;
	}

	private ContactItem getChatTo() {
		return messagePart.getChatTo();
	}

	/**
	 * Looks up the cache entry for the photo URI and, when one exists, changes its type and writes
	 * it back; an unknown URI is a no-op.
	 */
	private void updateImageCache(Uri photo, CacheType cacheType) {
		ImageCacheItem cacheItem = MsnApplicationWithCenterHub.getInstance()
				.getStorageCenter(this).getImageCacheStore()
				.fetchItemByUri(photo);
		if (cacheItem != null) {
			cacheItem.setType(cacheType);
			MsnApplicationWithCenterHub.getInstance()
					.getStorageCenter(ChatActivity.this).getImageCacheStore()
					.updateItem(cacheItem);
		}
	}

	/**
	 * On RESULT_OK with a picked URI, sends that image as a message to the current contact, using
	 * a localized body string.
	 */
	private class PickupImageWizardWrapper extends PickupImageWizard {

		public PickupImageWizardWrapper(Activity hostingActivity,
				Bundle savedInstanceState) {
			super(hostingActivity, savedInstanceState);

			setCallback(new WizardBase.IWizardCallback() {
				@Override
				public void callback(int resultCode) {
					if (resultCode == Activity.RESULT_OK) {
						Uri photo = getPickedImageUrl();
						if (photo != null) {
							// The finally block marks the cache entry STATIC whether the send
							// succeeded or threw. A failure is logged with the contact account and
							// shown as a short toast.
							try {
								MsnApplicationWithCenterHub
										.getInstance()
										.getCommunicationCenter(ChatActivity.this)
										.getChatHolder()
										.sendImageMessage(
												getChatTo(),
												photo,
												getString(R.string.text_chat_image_message_body_msn));
							} catch (Exception e) {
								LogUtil.e(this, e, "send photo to [%s] failed",
										getChatTo().getAccount());
								Toast.makeText(ChatActivity.this, "没有发出",
										Toast.LENGTH_SHORT).show();
							} finally {
								updateImageCache(photo, CacheType.STATIC);
							}
						}
					}
				}
			});
		}

		@Override
		protected boolean canSelect() {
			return false;
		}

		/**
		 * Read from the outer field when the wizard asks, so it reflects the last value set by
		 * onPickupImage or the restore.
		 */
		@Override
		protected PickupImageApproachKind getPickupImageApproachKind() {
			return pickupImageApproachKind;
		}
	}

	/**
	 * Adds two option menu items: clearing history, which then also clears the message part's
	 * display through the callback, and opening the contact's homepage by account.
	 */
	private void registerMenu(IActivityExtender activity) {

		ClearAllMessageAction actClear = new ClearAllMessageAction(activity,
				getChatTo());
		actClear.setCallback(new ActionBase.Callback() {
			@Override
			public void callback(ActionBase action) {
				messagePart.clear();
			}
		});

		GoUserHomepageAction actHomepage = new GoUserHomepageAction(activity,
				getChatTo().getAccount());

		activity.registerOptionMenuItemBuilder(activity,
				new ActionMenuItemBuilderListener(actClear));
		activity.registerOptionMenuItemBuilder(activity,
				new ActionMenuItemBuilderListener(actHomepage));
	}

	private boolean isNpc() {
		return getChatTo().getType() == ContactTypeKind.npc;
	}

	/**
	 * When the panel is open, it closes it and resets the toggle icon to 0. Otherwise it focuses
	 * the edit text and toggles the input method using the decor view's window token.
	 */
	private void toggleSoftInput() {
		if (inputPanelPart.isVisiable()) {
			inputPanelPart.hide();
			inputPart.setIcon(0);
		} else {
			inputPart.focusToEditText();
			View view = getWindow().peekDecorView();
			ApplicationWithCenterHub
					.getInstance()
					.getSystemServiceCenter()
					.getInputMethodManager()
					.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
		}
	}

	/**
	 * History retrieval is delegated to the message part, which returns the status listener
	 * register the framework waits on.
	 */
	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		return messagePart.startRetrieveHistroy(renderTypeInfo);
	}

	/**
	 * The first call builds both parts, whose constructors read isNpc. Later calls only rebuild
	 * the panel, passing true for non-npc contacts.
	 */
	private void setPanel() {
		if (inputPanelPart != null) {
			inputPanelPart.rebuild(!isNpc());
		} else {
			inputPanelPart = new ChatInputPanelPart(this);
			inputPart = new ChatInputPart(this);
		}
	}

	/**
	 * Icon 1 marks the panel as shown and 0 the keyboard. Showing the panel is posted so it
	 * happens after the keyboard-hide request. Both branches end by focusing the edit text.
	 */
	private void togglePanel() {
		if (inputPanelPart.isVisiable()) {
			inputPart.setIcon(0);
			inputPanelPart.hide();
			inputPart.popSoftKeyBoard();
		} else {
			inputPart.setIcon(1);
			hideSoftKeyBoard();
			new Handler(Looper.myLooper()).post(new Runnable() {
				public void run() {
					inputPanelPart.show();
				}
			});
		}
		inputPart.focusToEditText();
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.message_list;
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_chat_message_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new ChatPatternLayoutInfo() {
			@Override
			protected boolean isNpc() {
				return ChatActivity.this.isNpc();
			}

			@Override
			protected ContactItem getChatTo() {
				return ChatActivity.this.getChatTo();
			}

			@Override
			protected IActivityExtender getActivity() {
				return ChatActivity.this;
			}
		};
	}

	/**
	 * Fails fast on a null context, then starts this activity with an intent built by fillIntent.
	 */
	public static void comeToMe(Context context, String email) {

		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = fillIntent(new Intent(context, ChatActivity.class),
				email);

		context.startActivity(intent);
	}

	/**
	 * A null intent is replaced with a new one. Any existing component is overwritten with the
	 * configured package name and this class name, and the email is put as the extra that the
	 * pre-apply-layout listener reads.
	 */
	public static Intent fillIntent(Intent intent, String email) {
		if (intent == null) {
			intent = new Intent();
		}

		intent.setComponent(new ComponentName(ApplicationWithCenterHub
				.getInstance().getConfigurationCenter().getPackageName(),
				ChatActivity.class.getName()));

		intent.putExtra(INTENT_EXTRA_KEY_EMAIL, email);

		return intent;
	}

	private class ChatMessagePart extends OwneredMessagePart {

		public ChatMessagePart(ContactItem chatTo) {
			super(ChatActivity.this, chatTo);
		}

		@Override
		protected void toggleSoftInput() {
			ChatActivity.this.toggleSoftInput();
		}

		@Override
		public ListView getAdapterView() {
			return ChatActivity.this.getAdapterView();
		}
	}

	/**
	 * Uses the window token of the focused view and does nothing when no view has focus.
	 */
	private boolean hideSoftKeyBoard() {
		boolean flag = false;
		View view = getCurrentFocus();
		if (view != null) {
			ApplicationWithCenterHub
					.getInstance()
					.getSystemServiceCenter()
					.getInputMethodManager()
					.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return flag;
	}

	@Override
	public void setBuildColorFilter(boolean state) {
	}

	@Override
	public void switchAppearance() {
	}

	/**
	 * A back key-down while the panel is visible only closes the panel, resets the icon and
	 * consumes the event. Every other key event, including that key-up, goes to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& (inputPanelPart != null && inputPanelPart.isVisiable())) {
			inputPanelPart.hide();
			inputPart.setIcon(0);
			result = true;
		} else
			result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * Built with true for non-npc contacts; hooks touch, the toggle button, scrolling and sending
	 * into this activity.
	 */
	private class ChatInputPart extends InputPart {
		public ChatInputPart(IActivityExtender activity) {
			super(activity, !ChatActivity.this.isNpc());
		}

		@Override
		protected void initialize() {
			super.initialize();
			// Touching the input closes the panel and brings up the keyboard. Returning false
			// leaves the touch to the view's normal handling.
			getInput().setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					inputPanelPart.hide();
					setIcon(0);
					focusToEditText();
					popSoftKeyBoard();
					return false;
				}
			});

			getToggleBtn().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					togglePanel();
				}
			});
		}

		@Override
		protected void scrollMessage() {
			messagePart.scrollAuto();
		}

		/**
		 * The text is cleared only after a successful send, so text from a failed send stays in
		 * the input. The failure is logged and shown as a toast.
		 */
		@Override
		protected void sendText(String text) {
			try {
				MsnApplicationWithCenterHub.getInstance()
						.getCommunicationCenter(ChatActivity.this)
						.getChatHolder().sendMessage(ChatActivity.this.getChatTo(), text);
				clearText();
			} catch (Exception e) {
				LogUtil.e(this, e, "send message to [%s] failed",
						ChatActivity.this.getChatTo().getAccount());
				Toast.makeText(ChatActivity.this, "没有发出", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Routes photo pickup into the activity's wizard and inserts emoticon shortcuts into the input
	 * part.
	 */
	private class ChatInputPanelPart extends InputPanelPart {

		public ChatInputPanelPart(IActivityExtender activity) {
			super(activity, !ChatActivity.this.isNpc());
		}

		@Override
		protected void onPickupImage(PickupImageApproachKind approachKind) {
			// The kind must be stored before launching, because launchPickupImage and the wizard
			// wrapper both read this field.
			pickupImageApproachKind = approachKind;
			launchPickupImage(null);
		}

		@Override
		protected void insertEmoticon(String shortcut) {
			inputPart.insert(shortcut);
		}
	}
}
