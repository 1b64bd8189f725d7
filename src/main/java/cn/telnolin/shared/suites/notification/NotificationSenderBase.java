/*
 * Builds and posts a single Android notification under one id, with overridable hooks for content,
 * sound, vibration, lights and the tap intent. show() checks isNotification, builds through
 * getNotify, then posts through sendNotify. By default, sendNotify cancels the current id before
 * each post. clear() runs the beforeClear hook and then cancels the id. Subclasses keep running
 * state in beforeShow and beforeClear. The context is the application singleton, not an activity.
 */
package cn.telnolin.shared.suites.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.RemoteViews;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.notification.INotificationMessage;
import cn.telnolin.framework.notification.INotificationSender;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.shared.helpers.TracebackHelper;

public abstract class NotificationSenderBase<TNotificationMessage extends INotificationMessage>
		implements INotificationSender<TNotificationMessage> , IRoutineCarrier{
	/**
	 * With the fixed request code 0 used in getPendingIntent, FLAG_UPDATE_CURRENT makes a matching
	 * existing PendingIntent take the newest intent's extras.
	 */
	private int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
	private int notificationId;
	private final IRoutineCarrier routineCarrier;

	protected abstract int getIcon(TNotificationMessage message);

	protected abstract Intent getTargetIntent(Context context,
			TNotificationMessage message);

	public NotificationSenderBase(IRoutineCarrier routineCarrier,
			int notificationId) {
		// A null carrier is rejected here because getRoutineIdentifier delegates to it without a
		// check.
		ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
		this.routineCarrier = routineCarrier;
		this.notificationId = notificationId;
	}

	@Override
	public final void show(TNotificationMessage message) {
		// When this returns false nothing is built, so beforeShow hooks such as counters do not
		// run.
		if (isNotification(message)) {
			Notification notif = getNotify(message);
			if (notif != null) {
				sendNotify(notif);
			}
		}
	}

	protected final void sendNotify(Notification notif) {
		// Only the posted notification is cancelled; the sender's state (counts) is kept.
		if (needClearBeforeSendNotification()) {
			doClear();
		}
		// Posting failures are passed to onSendNotifyFailed instead of reaching the caller of
		// show.
		try {
			doSendNotify(notif);
		} catch (Exception e) {
			onSendNotifyFailed(notif, e);
		}
	}

	protected void onSendNotifyFailed(Notification notif, Exception e) {
		LogUtil.e(this, e, "fail to send noti \"%s\"", notif.tickerText);
	}

	protected boolean needClearBeforeSendNotification() {
		return true;
	}

	protected void doSendNotify(Notification notif) {
		ApplicationWithCenterHub.getInstance().getSystemServiceCenter()
				.getNotificationManager().notify(getNotificationId(), notif);
	}

	protected final Notification getNotify(TNotificationMessage message) {
		// beforeShow runs first so subclass state, such as a count, is updated before getText and
		// onPreNotification read it.
		beforeShow(message);
		Notification notif = new Notification(getIcon(message),
				getTicketText(message), System.currentTimeMillis());
		notif.flags = getNotifFlag(message);
		RemoteViews view = getNotificationView(message);
		if (view != null) {
			notif.contentView = view;
		} else {
			notif.setLatestEventInfo(getContext(), getFrom(message),
					getText(message), null);
		}
		// This receives whichever content view is now set, custom or standard.
		applyNotificationView(notif.contentView, message);
		notif.contentIntent = generatePendingIntent(message);
		if (isSound(message)) {
			Uri sound = getSound(message);
			// A null sound falls back to the system default sound flag.
			if (sound != null) {
				notif.sound = sound;
			} else {
				notif.defaults |= Notification.DEFAULT_SOUND;
			}
			// The music stream is applied only when sound is enabled.
			notif.audioStreamType = getAudioStreamType();
		}
		if (isVibrate(message)) {
			// The default vibration flag is always added here; a custom pattern, when given, is
			// also stored.
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			long[] vibrate = getVibrate(message);
			if (vibrate != null) {
				notif.vibrate = vibrate;
			}
		}
		// Off by default: isShowLight returns false and the color and timings default to 0.
		if (isShowLight(message)) {
			notif.ledARGB = getLightColor(message);
			notif.ledOnMS = getLightOnMS(message);
			notif.ledOffMS = getLightOffMS(message);
			notif.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		// Runs last so overrides can adjust the finished notification.
		onPreNotification(notif);
		return notif;
	}

	private int getAudioStreamType() {
		return AudioManager.STREAM_MUSIC;
	}

	protected int getNotifFlag(TNotificationMessage message) {
		return Notification.FLAG_AUTO_CANCEL;
	}

	protected int getLightOffMS(TNotificationMessage message) {
		return 0;
	}

	protected int getLightOnMS(TNotificationMessage message) {
		return 0;
	}

	protected int getLightColor(TNotificationMessage message) {
		return 0;
	}

	protected boolean isShowLight(TNotificationMessage message) {
		return false;
	}

	protected boolean isVibrate(TNotificationMessage message) {
		return true;
	}

	protected long[] getVibrate(TNotificationMessage message) {
		return null;
	}

	protected Uri getSound(TNotificationMessage message) {
		return null;
	}

	protected boolean isSound(TNotificationMessage message) {
		return true;
	}

	protected void onPreNotification(Notification notif) {

	}

	protected boolean isNotification(TNotificationMessage message) {
		return true;
	}

	@Override
	public final void clear() {
		beforeClear();
		doClear();
	}

	protected void beforeClear() {

	}

	/**
	 * Cancel failures are traced and swallowed so that clear() and sendNotify carry on.
	 */
	protected void doClear() {
		try {
			ApplicationWithCenterHub.getInstance().getSystemServiceCenter()
					.getNotificationManager().cancel(getNotificationId());
		} catch (Exception e) {
			TracebackHelper.swallowButTraceback(this, e);
		}
	}

	protected final void applyNotificationView(RemoteViews view,
			TNotificationMessage message) {
		int notificationViewId = getNotificationViewId(message);
		// The message is told about the layout only when a custom layout id exists.
		// fillNotificationView runs either way.
		if (notificationViewId != 0) {
			message.setNotificationView(notificationViewId, view);
		}
		fillNotificationView(view, message);
	}

	protected int getNotificationViewId(TNotificationMessage message) {
		return 0;
	}

	protected void fillNotificationView(RemoteViews view,
			TNotificationMessage message) {
		applyNotificationIcon(view);
		applyNotificationTitle(view);
	}

	protected void applyNotificationTitle(RemoteViews view) {

	}

	protected void applyNotificationIcon(RemoteViews view) {

	}

	protected String getFrom(TNotificationMessage message) {
		return message == null ? null : message.getNotifyFrom();
	}

	protected String getTicketText(TNotificationMessage message) {
		return message == null ? null : message.getNotifyTicket();
	}

	protected String getText(TNotificationMessage message) {
		return message == null ? null : message.getNotifyInfo();
	}

	protected RemoteViews getNotificationView(TNotificationMessage message) {
		RemoteViews view = null;
		// getNotificationViewId is also called by applyNotificationView, so it should return the
		// same value both times for one message.
		int notificationViewId = getNotificationViewId(message);
		if (notificationViewId != 0) {
			view = new RemoteViews(getContext().getPackageName(),
					notificationViewId);
		}
		return view;
	}

	private PendingIntent generatePendingIntent(TNotificationMessage message) {
		PendingIntent ret = null;
		Intent intent = getTargetIntent(getContext(), message);
		// The message keeps the target intent. A null intent leaves contentIntent null, so tapping
		// does nothing.
		if (intent != null) {
			message.setIntent(intent);
			ret = getPendingIntent(message, intent);
		}
		return ret;
	}

	protected PendingIntent getPendingIntent(TNotificationMessage message,
			Intent intent) {
		return PendingIntent.getActivity(getContext(), 0, intent,
				getPendingIntentFlag());
	}

	protected final Context getContext() {
		return ApplicationWithCenterHub.getInstance();
	}

	public final int getPendingIntentFlag() {
		return pendingIntentFlag;
	}

	public final void setPendingIntentFlag(int pendingIntentFlag) {
		this.pendingIntentFlag = pendingIntentFlag;
	}

	protected void beforeShow(TNotificationMessage message) {

	}

	public final int getNotificationId() {
		return notificationId;
	}

	/**
	 * notify and cancel both read this id, so changing it between show and clear leaves the
	 * earlier notification posted.
	 */
	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	@Override
	public RoutineIdentifier getRoutineIdentifier() {
		return routineCarrier.getRoutineIdentifier();
	}
}
