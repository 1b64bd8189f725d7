/*
 * Handles system broadcasts. On device shutdown it asks the connection holder to disconnect
 * asynchronously and then stops the backend service; a boot-completed broadcast is logged and
 * otherwise ignored.
 */
package cn.telnolin.msn.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class ServiceDeamonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(this, "Received broadcast \"%s\"", intent);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Nothing is done on boot.
		} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			// The connection is asked to drop first, while the backend service is still running.
			MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(null).getConnectionHolder().disconnectAsync(false, false);
			MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(null).getServiceHolder().ensureServiceStop(false);
		}
	}
}
