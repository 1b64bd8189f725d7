/*
 * Follows the backend service through a sign-in, a boot broadcast and a shutdown broadcast, and
 * uses Robolectric shadows to see which services were started and stopped.
 */
package cn.telnolin.msn.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import cn.telnolin.msn.AppTestBase;

public class ServiceDeamonReceiverTest extends AppTestBase {

	/** Connecting starts the backend service; boot changes nothing; shutdown disconnects and stops it. */
	@Test
	public void theServiceRunsWithTheConnectionUntilShutdown() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Intent started = Shadows.shadowOf(app()).getNextStartedService();
		assertNotNull(started);
		assertEquals(LocalBackendService.class.getName(),
				app().getPackageManager().resolveService(started, 0).serviceInfo.name);

		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Polls the clock to wait a fixed 500 ms, which gives the boot broadcast time to act
		// before the check that alice is still online.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(standIns.xmpp.isOnline("alice@example.com"));

		app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		waitUntil(() -> !standIns.xmpp.isOnline("alice@example.com"));
		Intent stopped = Shadows.shadowOf(app()).getNextStoppedService();
		assertNotNull(stopped);
		// The stop request carries the same action as the start request.
		assertEquals(started.getAction(), stopped.getAction());
	}
}
