/*
 * Starts and stops the app's backend service through one cached intent, and hands out the current
 * LocalBackendService instance. The start, stop and lookup methods and the intent getter all
 * synchronize on the holder, so the lazily built intent is created once and these calls do not
 * interleave.
 */
package cn.telnolin.msn.backend;

import android.content.Intent;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.MessagingHolderBase;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class MsnServiceHolder extends MessagingHolderBase {
	public MsnServiceHolder(
		MessagingCommunicationCenter center,
		ImmutableLooperProvider looperProvider,
		MessagingEventHandlerHub events,
		IJidParser jidParser) {
		super(center, looperProvider, events, jidParser);
	}

	@Override
	protected void initialize() {

	}

	/**
	 * Returns LocalBackendService's current instance straight after asking the application to
	 * start the service.
	 */
	public synchronized LocalBackendService ensureServiceStart(boolean runInSync) {
		LogUtil.d(this, "Tending to ensure local service started (runInSync=%s)...", runInSync);
		MsnApplicationWithCenterHub.getInstance().startService(getIntentForService());
		return LocalBackendService.getCurrentInstance();
	}

	public synchronized void ensureServiceStop(boolean runInSync) {
		LogUtil.d(this, "Tending to ensure local service stopped (runInSync=%s)...", runInSync);
		MsnApplicationWithCenterHub.getInstance().stopService(getIntentForService());
	}

	public final synchronized LocalBackendService retrieveServiceInstance() {
		return LocalBackendService.getCurrentInstance();
	}

	private Intent serviceIntent;

	/**
	 * The intent is built on first use with the backend service action and limited to this app's
	 * package, then reused by both start and stop.
	 */
	private synchronized Intent getIntentForService() {
		if (serviceIntent == null) {
			serviceIntent = new Intent("cn.telnolin.msn.MSN_BACKEND_SERVICE");
			serviceIntent.setPackage(MsnApplicationWithCenterHub.getInstance().getPackageName());
		}
		return serviceIntent;
	}
}
