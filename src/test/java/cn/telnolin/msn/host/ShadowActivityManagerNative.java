/*
 * Replaces ActivityManagerNative.getDefault with a proxy around the real activity manager service.
 * The proxy answers getConfiguration with the system Resources' configuration and forwards every
 * other call to the service unchanged, so the app's locale lookup gets a value instead of null.
 */
package cn.telnolin.msn.host;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Resources;

/**
 * Robolectric's device answers the activity manager's configuration query, which the app reads
 * for the system locale, with null; a device answers with its configuration.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {

	@Implementation
	protected static IActivityManager getDefault() {
		// The service is fetched once for each getDefault call, and the proxy's handler captures
		// it.
		final IActivityManager service = ActivityManager.getService();
		// Only the method name is matched, so any getConfiguration overload gets the system
		// configuration and its arguments are ignored.
		return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
				new Class<?>[] { IActivityManager.class }, (proxy, method, args) -> "getConfiguration".equals(method.getName())
						? Resources.getSystem().getConfiguration() : method.invoke(service, args));
	}
}
