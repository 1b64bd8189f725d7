/*
 * Avatar view that shows a contact's photo and grays it out whenever the contact is not online. On
 * top of the base status tracking, it loads the contact's photo each time the contact changes.
 * When isListenningMsnPhotoChanged is set, it also subscribes to photo changes, which are applied
 * on the UI thread only for the current contact. The host from the last account change is kept and
 * used for remote photo loads.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.PhotoChangedListenerBase;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageEffectHelper;

public class MsnIconView extends ImageViewWithMsnStatusBase implements
		ICustomWidget {

	/**
	 * Defaults to false and is set only in code. It must be set before the contact is assigned to
	 * affect listener registration.
	 */
	private boolean isListenningMsnPhotoChanged;
	/**
	 * Saved in onDoAccountChanged and passed to remote image loads, so it must be set before
	 * setMsnPhoto runs.
	 */
	private IDisposableHost host;

	public MsnIconView(Context context) {
		super(context);
	}

	public MsnIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsnIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final boolean isListenningMsnPhotoChanged() {
		return isListenningMsnPhotoChanged;
	}

	public final void setListenningMsnPhotoChanged(
			boolean isListenningMsnPhotoChanged) {
		this.isListenningMsnPhotoChanged = isListenningMsnPhotoChanged;
	}

	@Override
	protected void addListeners(IDisposableHost host) {
		// The status listener is registered by the base class first, then the photo listener if
		// enabled.
		super.addListeners(host);
		if (isListenningMsnPhotoChanged) {
			IRoutineCarrier carrier = getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext()
					: null;

			MsnApplicationWithCenterHub
					.getInstance().getCommunicationCenter(carrier)
					.getContactsHolder()
					.addOnPhotoChangedListener(host, photoChangedListener);
		}
	}

	@Override
	protected void removeListeners() {
		// The photo listener is removed even when it was never added.
		super.removeListeners();

		IRoutineCarrier carrier = getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext()
				: null;

		MsnApplicationWithCenterHub
				.getInstance().getCommunicationCenter(carrier)
				.getContactsHolder()
				.removeOnPhotoChangedListener(photoChangedListener);
	}

	@Override
	protected void onMsnStatusChanged(ConversationStatusKind oldStatus,
			ConversationStatusKind newStatus) {
		// Online statuses clear the filter; every other status, including null as handled by
		// isOnlineStatus, gets the gray filter.
		if (ConversationStatusKind.isOnlineStatus(newStatus, false)) {
			setColorFilter(null);
		} else {
			setColorFilter(ImageEffectHelper.buildGrayColorFilter());
		}
	}

	@Override
	protected void onDoAccountChanged(ContactItem newUserAccount,
			IDisposableHost host) {
		super.onDoAccountChanged(newUserAccount, host);

		// Stored before setMsnPhoto, which reads it.
		this.host = host;
		// With a null contact the current image is kept.
		if (newUserAccount != null) {
			setMsnPhoto(newUserAccount.getPhoto());
		}
	}

	private PhotoChangedListenerBase photoChangedListener = new PhotoChangedListenerBase(
			true) {

		@Override
		protected Boolean processPhoto(ContactWrapper args,
				final String accountId, final String photoSid) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// Locks the view, the same monitor getUser uses.
					synchronized (MsnIconView.this) {
						ContactItem item = getUser();
						if (item != null
								&& TextUtils.equals(item.getAccount(), accountId)) {
							MsnIconView.this.setMsnPhoto(photoSid);
						}
					}
				}
			};

			ThreadUtil.runOnUiThread(MsnIconView.this.getContext(), r);

			return null;
		}
	};

	protected void setMsnPhoto(String photoSid) {
		// An empty photo id cancels any remote image and then shows the default avatar.
		if (EmptyUtil.isEmpty(photoSid)) {
			setImageRemoteUrl(null, null, null);
			setImageResource(R.drawable.default_avatar_msn);
		} else {
			// Loads the remote photo at USER_PHOTO_EDGE size, tied to the stored host.
			setImageRemoteUrl(photoSid,
					MsnConstants.Application.USER_PHOTO_EDGE, host);
		}
	}
}
