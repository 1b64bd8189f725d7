/*
 * Shows a counted notification for incoming chat messages, using a plural resource for the text
 * and the chat holder's unread count for the number. Each message is wrapped with the user taken
 * from its MessageWrapper. Tapping opens FriendsActivity when the notification covers several
 * sources, and ChatActivity otherwise. A received-message sound Uri is supplied, posting, sound
 * and vibration each follow the user's preferences, and the light blinks 10 ms on and 990 ms off.
 */
package cn.telnolin.msn.backend.notification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.notification.message.MsnMessage;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.chat.FriendsActivity;
import cn.telnolin.msn.modules.common.tools.SoundTool;
import cn.telnolin.shared.suites.notification.SourcedCountNotificationSender;

public class MsnMessageNotificationSender extends SourcedCountNotificationSender<MsnMessage> {
	public MsnMessageNotificationSender(IRoutineCarrier routineCarrier,
		int notificationId) {
		super(routineCarrier, notificationId, R.plurals.notification_message_format_string_msn);
	}

	/**
	 * Java runs this initializer after the superclass constructor returns, so getContext is called
	 * on a constructed base; the Uri is looked up once per sender and reused for every message.
	 */
	private Uri sound = SoundTool.getReceivedSoundWithUri(getContext());

	@Override
	protected String getFrom(MsnMessage message) {
		return getContext().getString(R.string.notification_message_from_msn);
	}

	@Override
	protected Uri getSound(MsnMessage message) {
		return sound;
	}

	@Override
	protected Intent getTargetIntent(Context context, MsnMessage message) {
		// isMultiSource comes from the sourced base class; a single source goes straight to
		// ChatActivity.
		return isMultiSource() ? new Intent(context, FriendsActivity.class) :
			new Intent(context, ChatActivity.class);
	}

	public void show(MessageWrapper args) {
		show(new MsnMessage(args.getMessageItem(), args.getUser()));
	}

	@Override
	public int getIcon(MsnMessage message) {
		return R.drawable.notification_message_icon_msn;
	}

	@Override
	public int getCount() {
		// This is read from the chat holder each time, so the number follows the unread total
		// rather than how many messages were shown.
		return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getChatHolder().getUnreadCount();
	}

	@Override
	protected int getLightOffMS(MsnMessage message) {
		return 990;
	}

	@Override
	protected int getLightOnMS(MsnMessage message) {
		return 10;
	}

	@Override
	protected int getLightColor(MsnMessage message) {
		return -16711936;
	}

	@Override
	protected boolean isNotification(MsnMessage message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPushNotification();
	}

	@Override
	protected boolean isShowLight(MsnMessage message) {
		return true;
	}

	@Override
	protected boolean isSound(MsnMessage message) {
		// As with contact requests, vibrate ringer mode still allows sound here, and only silent
		// mode blocks it.
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationSound() &&
			((AudioManager) MsnApplicationWithCenterHub.getInstance().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	@Override
	protected boolean isVibrate(MsnMessage message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationVibrate();
	}
}
