/*
 * Base image view that follows one contact and its conversation status, leaving the display of
 * that status to subclasses through onMsnStatusChanged. A contact can be set directly or by
 * account id, which is looked up in the contacts holder. onUserAccountChanging then decides
 * whether the contact changed, runs the onDoAccountChanged hook, adds or removes listeners, and
 * pushes the resulting status through setMsnStatus. The status listener posts each update to the
 * UI thread and applies it only when it matches the current contact's account. All fields are read
 * and written under the view's own monitor.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.PersonStatusChangedListenerBase;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public abstract class ImageViewWithMsnStatusBase extends ExtendedImageView
		implements ICustomWidget {

	private ContactItem userAccount;
	private ConversationStatusKind msnStatus;
	/**
	 * Read from the layout attribute and checked only inside addListeners, so changing it affects
	 * only later registrations.
	 */
	private boolean isListenningMsnStatusChanged;

	public ImageViewWithMsnStatusBase(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewWithMsnStatusBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewWithMsnStatusBase(Context context) {
		super(context);
	}

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs,
			int defStyle) {
		super.extractAttrs(context, attrs, defStyle);

		TypedArrayWrapper a = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_MsnStatusIndicator_Msn, defStyle, 0,
				"http://schemas.example/android/apk/res");

		try {
			// first attribute of the styleable: whether to listen for status changes
			String v = a.getString(0);
			// A missing or empty attribute means true; any other text goes through parseBoolean,
			// so anything but "true" (any case) gives false.
			isListenningMsnStatusChanged = EmptyUtil.isEmpty(v) ? true
					: Boolean.parseBoolean(v);
		} finally {
			// Recycled in finally so the typed array is released even if reading fails.
			a.recycle();
		}
	}

	public final boolean isListenningMsnStatusChanged() {
		synchronized (ImageViewWithMsnStatusBase.this) {
			return isListenningMsnStatusChanged;
		}
	}

	public final void setListenningMsnStatusChanged(
			boolean isListenningMsnStatusChanged) {
		synchronized (ImageViewWithMsnStatusBase.this) {
			this.isListenningMsnStatusChanged = isListenningMsnStatusChanged;
		}
	}

	public final String getUserAccount() {
		synchronized (ImageViewWithMsnStatusBase.this) {
			// Returns null when no contact is set.
			return userAccount == null ? null : userAccount.getAccount();
		}
	}

	protected final ContactItem getUser() {
		synchronized (ImageViewWithMsnStatusBase.this) {
			return userAccount;
		}
	}

	public final void setUserAccount(String accountId,
			ConversationStatusKind status, IDisposableHost host) {
		// host serves as the routine carrier only if it implements IRoutineCarrier; otherwise null
		// is passed.
		IRoutineCarrier carrier = host instanceof IRoutineCarrier ? (IRoutineCarrier) host
				: null;

		// The lookup runs outside the lock. A null result means the caller's status is used
		// instead of a contact's.
		ContactItem newUser = MsnApplicationWithCenterHub
				.getInstance().getCommunicationCenter(carrier)
				.getContactsHolder().getContactByAccount(accountId);

		synchronized (ImageViewWithMsnStatusBase.this) {
			userAccount = onUserAccountChanging(
					ImageViewWithMsnStatusBase.this.userAccount,
					newUser, status, host);
		}
	}

	/**
	 * Passes no status, so setting a null contact this way leaves the shown status unchanged.
	 */
	public final void setUserAccount(ContactItem user, IDisposableHost host) {
		synchronized (ImageViewWithMsnStatusBase.this) {
			userAccount = onUserAccountChanging(
					ImageViewWithMsnStatusBase.this.userAccount, user, null,
					host);
		}
	}

	public final ConversationStatusKind getMsnStatus() {
		synchronized (ImageViewWithMsnStatusBase.this) {
			// Never returns null; an unset status reads as defaultStatus.
			return msnStatus == null ? ConversationStatusKind.defaultStatus
					: msnStatus;
		}
	}

	public final void setMsnStatus(ConversationStatusKind msnStatus) {
		synchronized (ImageViewWithMsnStatusBase.this) {
			// Compared by reference, so setting the same status again fires no callback.
			if (ImageViewWithMsnStatusBase.this.msnStatus != msnStatus) {
				ConversationStatusKind oldMsnStatus = ImageViewWithMsnStatusBase.this.msnStatus;
				ImageViewWithMsnStatusBase.this.msnStatus = msnStatus;
				onMsnStatusChanged(oldMsnStatus, msnStatus);
			}
		}
	}

	private ContactItem onUserAccountChanging(ContactItem oldUserAccount,
			ContactItem newUserAccount, ConversationStatusKind status,
			IDisposableHost host) {
		// A contact's own status takes priority; the explicit status applies only when there is no
		// contact.
		ConversationStatusKind finalStatus = newUserAccount == null ? status
				: newUserAccount.getStatus();

		boolean accountChanged = false;
		// If either side is null the change counts, so clearing an already-null contact still runs
		// the hook and removeListeners.
		if (oldUserAccount == null || newUserAccount == null) {
			accountChanged = true;
		} else {
			// Compared by identity: a different ContactItem instance for the same account still
			// counts as a change.
			accountChanged = oldUserAccount != newUserAccount;
		}

		if (accountChanged) {
			onDoAccountChanged(newUserAccount, host);
			if (newUserAccount != null) {
				finalStatus = newUserAccount.getStatus();
				// The listener is registered against host, which owns its lifetime.
				addListeners(host);
			} else {
				finalStatus = status;
				removeListeners();
			}
		}

		// A null status leaves the current status and image as they are.
		if (finalStatus != null) {
			setMsnStatus(finalStatus);
		}

		return newUserAccount;
	}

	/**
	 * Hook run only when the contact changes, before listeners are added or removed; the default
	 * does nothing.
	 */
	protected void onDoAccountChanged(ContactItem newUserAccount,
			IDisposableHost host) {
	}

	protected void addListeners(IDisposableHost host) {
		if (isListenningMsnStatusChanged) {
			// The carrier here comes from the view's context, not from the host.
			IRoutineCarrier carrier = getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext()
					: null;

			MsnApplicationWithCenterHub
					.getInstance().getCommunicationCenter(carrier)
					.getContactsHolder()
					.addOnPersonStatusChangedListener(host,
							personStatusChangedListener);
		}
	}

	protected void removeListeners() {
		IRoutineCarrier carrier = getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext()
				: null;

		MsnApplicationWithCenterHub
				.getInstance().getCommunicationCenter(carrier)
				.getContactsHolder()
				.removeOnPersonStatusChangedListener(personStatusChangedListener);
	}

	/**
	 * Events may arrive on any thread; the work is posted to the UI thread.
	 */
	private PersonStatusChangedListenerBase personStatusChangedListener = new PersonStatusChangedListenerBase(
			true) {

		@Override
		protected Boolean processStatus(ContactWrapper args,
				final String accountId, final ConversationStatusKind status) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					synchronized (this) {
						// Reads the contact when the runnable runs, so an event for a contact that
						// has since been replaced is ignored.
						ContactItem item = getUser();
						if (item != null
								&& TextUtils.equals(item.getAccount(), accountId)) {
							ImageViewWithMsnStatusBase.this.setMsnStatus(status);
						}
					}
				}
			};

			ThreadUtil.runOnUiThread(ImageViewWithMsnStatusBase.this.getContext(), r);

			return null;
		}
	};

	/**
	 * Called under the view's monitor whenever the status reference changes; oldStatus is null on
	 * the first change.
	 */
	protected abstract void onMsnStatusChanged(ConversationStatusKind oldStatus,
			ConversationStatusKind newStatus);
}
