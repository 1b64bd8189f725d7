/*
 * Shows a counted notification for pending contact requests. The text comes from a plural
 * resource, and the count is read live from the contacts holder rather than from the message. Each
 * request is wrapped with the requesting user and opens FriendRequestsActivity when tapped.
 * Whether it is posted at all, and whether it sounds or vibrates, follows the user's preferences
 * each time these are checked.
 */
package cn.telnolin.msn.backend.notification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.notification.message.MsnContactRequest;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.FriendRequestsActivity;
import cn.telnolin.shared.suites.notification.CountNotificationSender;

public class MsnContactRequestNotificationSender extends CountNotificationSender<MsnContactRequest> {
	public MsnContactRequestNotificationSender(IRoutineCarrier routineCarrier, int notificationId) {
		super(routineCarrier, notificationId, R.plurals.notification_contact_request_format_string_msn);
	}

	@Override
	protected String getFrom(MsnContactRequest message) {
		return getContext().getString(R.string.notification_contact_request_from_msn);
	}

	@Override
	public int getCount() {
		// This is queried on each call, so the number shown tracks the holder's count rather than
		// how many times show was called.
		return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().countContactRequests();
	}

	public void show(String user) {
		show(new MsnContactRequest(user));
	}

	@Override
	protected Intent getTargetIntent(Context context, MsnContactRequest message) {
		return new Intent(context, FriendRequestsActivity.class);
	}

	@Override
	public int getIcon(MsnContactRequest message) {
		return R.drawable.notification_contact_request_icon_msn;
	}

	@Override
	protected int getLightOffMS(MsnContactRequest message) {
		// With 10 ms on and 990 ms off, the light flashes briefly once per 1000 ms cycle.
		return 990;
	}

	@Override
	protected int getLightOnMS(MsnContactRequest message) {
		return 10;
	}

	@Override
	protected int getLightColor(MsnContactRequest message) {
		// This is the same int as 0xFF00FF00: full alpha, with only the green channel set.
		return -16711936;
	}

	@Override
	protected boolean isShowLight(MsnContactRequest message) {
		return true;
	}

	@Override
	protected boolean isNotification(MsnContactRequest message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPushNotification();
	}

	@Override
	protected boolean isSound(MsnContactRequest message) {
		// Vibrate ringer mode still returns true here, because only RINGER_MODE_SILENT turns the
		// sound off.
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationSound() &&
			((AudioManager) MsnApplicationWithCenterHub.getInstance().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	@Override
	protected boolean isVibrate(MsnContactRequest message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationVibrate();
	}
}
