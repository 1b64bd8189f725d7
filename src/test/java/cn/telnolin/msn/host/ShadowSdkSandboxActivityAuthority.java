/*
 * Reports every intent as not being an SDK sandbox activity, so starting a tab's activity never
 * reaches the sandbox check and its system-context lookup.
 */
package cn.telnolin.msn.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.content.Intent;

/**
 * Robolectric's activity thread has no system context, which the check for SDK sandbox activities
 * reads when a tab host starts a tab's activity; this device runs no SDK sandbox.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// The answer is always false, whatever the context and intent are.
		return false;
	}
}
