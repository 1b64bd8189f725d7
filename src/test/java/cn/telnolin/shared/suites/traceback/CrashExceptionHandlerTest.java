/*
 * Checks that an uncaught exception on a plain thread lands in the exception log store with its
 * type, thread name and message, and that a later sign-in in this debuggable build neither submits
 * it as feedback nor clears it.
 */
package cn.telnolin.shared.suites.traceback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cn.telnolin.msn.AppTestBase;

public class CrashExceptionHandlerTest extends AppTestBase {

	@Test
	public void aCrashIsLoggedAndADebugBuildKeepsItFromTheServer() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		worker.start();
		// Java runs a thread's uncaught-exception handler on that thread before it ends, so join
		// returns only after the crash has been handled.
		worker.join();

		List<ExceptionLogItem> logs = app().getStorageCenter(null).getExceptionLogStore().fetchAll(true);
		assertFalse(logs.isEmpty());
		ExceptionLogItem crash = logs.get(0);
		assertTrue(crash.getExceptionType(), "java.lang.IllegalStateException".equals(crash.getExceptionType()));
		assertTrue(crash.getThreadName(), crash.getThreadName().startsWith("worker(P:"));
		assertTrue(crash.getLogInfo(), crash.getLogInfo().contains("boom"));

		// the next sign-in submits the tracebacks, except in a debuggable build such as this one
		signIn("alice@example.com", "alice-pw");
		// A fixed wall-clock wait of 1.5 s gives any submission a chance to happen before the
		// checks.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(standIns.store.feedback.isEmpty());
		assertFalse(app().getStorageCenter(null).getExceptionLogStore().fetchAll(true).isEmpty());
	}
}
