/*
 * Posts the reminder notification through CountNotificationSender, supplying the plural format
 * resource, icon, source label and target activity for MsnReminder messages. The count is read
 * from the communication center's reminder holder on each call, not from the message. Whether to
 * notify, vibrate or play sound comes from the preference center each time. The light always
 * blinks green for 10 ms of every 1000 ms cycle.
 */
package cn.telnolin.msn.backend.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.notification.message.MsnReminder;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.stream.StreamNotifyActivity;
import cn.telnolin.shared.suites.notification.CountNotificationSender;

public class MsnReminderNotificationSender extends CountNotificationSender<MsnReminder> {

	public MsnReminderNotificationSender(IRoutineCarrier routineCarrier, int notificationId) {
		super(routineCarrier, notificationId, R.plurals.notification_reminder_format_string_msn);
	}

	@Override
	protected String getFrom(MsnReminder message) {
		return getContext().getString(R.string.notification_reminder_from_msn);
	}

	/**
	 * Wraps the raw reminder so the base class's show receives an MsnReminder.
	 */
	public void show(ReminderItem args) {
		show(new MsnReminder(args));
	}

	@Override
	public int getIcon(MsnReminder message) {
		return R.drawable.notification_comment_icon_msn;
	}

	@Override
	public int getCount() {
		return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getReminderHolder()
				.getUnreadReminderCount();
	}

	@Override
	protected Intent getTargetIntent(Context context, MsnReminder message) {
		Intent intent = new Intent(context, StreamNotifyActivity.class);
		// NEW_TASK allows starting the activity from a non-activity context, and CLEAR_TOP reuses
		// an existing StreamNotifyActivity by removing the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected int getLightOffMS(MsnReminder message) {
		return 990;
	}

	@Override
	protected int getLightOnMS(MsnReminder message) {
		return 10;
	}

	@Override
	protected int getLightColor(MsnReminder message) {
		return Color.GREEN;
	}

	@Override
	protected boolean isNotification(MsnReminder message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPushNotification();
	}

	/**
	 * Sound needs both the preference and a ringer that is not in silent mode.
	 */
	@Override
	protected boolean isSound(MsnReminder message) {
		return (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationSound() && (((AudioManager) MsnApplicationWithCenterHub
				.getInstance().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT));
	}

	@Override
	protected boolean isVibrate(MsnReminder message) {
		return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationVibrate();
	}

	@Override
	protected boolean isShowLight(MsnReminder message) {
		return true;
	}

}
