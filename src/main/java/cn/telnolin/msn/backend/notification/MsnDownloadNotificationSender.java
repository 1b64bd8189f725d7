/*
 * Shows and updates an ongoing download notification built from a custom layout that holds
 * progress text, a progress bar from 0 to 100 and the message's ticket text. The progress and
 * version values are stored in fields before each show so that fillNotificationView can read them.
 * The built notification is kept from onPreNotification until beforeClear. Later progress and
 * ticker updates edit that kept notification in place and resend it, so they need a show to have
 * happened first and no clear since.
 */
package cn.telnolin.msn.backend.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.notification.message.MsnDownload;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.notification.NotificationSenderBase;

public class MsnDownloadNotificationSender extends NotificationSenderBase<MsnDownload> {

	public MsnDownloadNotificationSender(IRoutineCarrier routineCarrier, int notificationId) {
		super(routineCarrier, notificationId);
	}

	private Notification notify;

	private String currentProgress;

	private int currentProgressBar;

	private String versionName;

	/**
	 * Each updateTicket call flips this flag, which makes the ticker text alternate.
	 */
	private boolean ticketMark;

	/**
	 * The fields must be set before show, because fillNotificationView reads them when the view is
	 * built.
	 */
	public void show(String versionName, String currentProgress, int currentProgressBar) {
		this.currentProgress = currentProgress;
		this.currentProgressBar = currentProgressBar;
		this.versionName = versionName;
		show(new MsnDownload(versionName));
	}

	@Override
	public int getIcon(MsnDownload message) {
		return android.R.drawable.stat_sys_download_done;
	}

	@Override
	protected boolean isSound(MsnDownload message) {
		return false;
	}

	@Override
	protected boolean isVibrate(MsnDownload message) {
		return false;
	}

	@Override
	protected int getNotifFlag(MsnDownload message) {
		// FLAG_NO_CLEAR stops the user's clear-all action from removing the notification.
		return Notification.FLAG_NO_CLEAR;
	}

	@Override
	protected Intent getTargetIntent(Context context, MsnDownload message) {
		// An empty intent, so tapping the notification names no target component.
		Intent intent = new Intent();
		return intent;
	}

	@Override
	public void fillNotificationView(RemoteViews view, MsnDownload message) {
		view.setTextViewText(R.id.download_notification_progresstext, currentProgress);
		// The bar maximum is fixed at 100, so currentProgressBar works as a percentage; the false
		// argument keeps the bar determinate.
		view.setProgressBar(R.id.download_notification_progressbar, 100,
			currentProgressBar, false);
		view.setTextViewText(R.id.download_notification_from,
			message.getNotifyTicket());
	}

	public void setRemoteViews(String currentProgress, int currentProgressBar) {
		notify.contentView.setTextViewText(
			R.id.download_notification_progresstext, currentProgress);
		notify.contentView.setProgressBar(
			R.id.download_notification_progressbar, 100,
			currentProgressBar, false);
		// Clearing the defaults keeps progress updates silent and without vibration, even after
		// updateTicket has added sound and vibration.
		notify.defaults = 0;
		sendNotify(notify);
	}

	public void updateTicket() {
		notify.defaults |= Notification.DEFAULT_VIBRATE;
		notify.defaults |= Notification.DEFAULT_SOUND;
		// Example with versionName X: one call replaces every %s with "X " and the next with "X",
		// so consecutive tickers differ whenever the resource contains %s.
		if (!ticketMark) {
			notify.tickerText = MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_download_notify_ticket_msn)
				.replace("%s", versionName + " ");
		} else {
			notify.tickerText = MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_download_notify_ticket_msn)
				.replace("%s", versionName);
		}
		ticketMark = !ticketMark;
		sendNotify(notify);

	}

	@Override
	protected boolean needClearBeforeSendNotification() {
		return false;
	}

	@Override
	protected void onPreNotification(Notification notif) {
		this.notify = notif;
	}

	@Override
	protected void beforeClear() {
		this.notify = null;
	}

	public Notification getCurrentNotify() {
		return notify;
	}

	@Override
	protected int getNotificationViewId(MsnDownload message) {
		return R.layout.notification_download_msn;
	}
}
