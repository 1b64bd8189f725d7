/*
 * Runs a Runnable on a given Looper's thread, either inline, posted or posted and then waited for,
 * and removes posted work by token. It also wraps Object.wait and notify with logging. Every wait
 * and notify call requires the caller to hold the object's monitor.
 */
package cn.telnolin.framework.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// TODO More overloads and add LooperProvider
public final class ThreadUtil {
	
	/**
	 * NORMAL runs inline when already on the looper thread and posts otherwise; SYNCHRONIZED also
	 * blocks the caller until a posted run finishes; FORCE_NEXT_LOOP always posts, even from the
	 * looper thread.
	 */
	public static enum RunInLooperModeKind {
		NORMAL,
		SYNCHRONIZED,
		FORCE_NEXT_LOOP
	}
	
	public static final boolean runOnUiThread(Object token, Runnable r) {
		return runOnUiThread(token, r, RunInLooperModeKind.NORMAL);
	}
	
	public static final boolean runOnUiThread(Object token, Runnable r, RunInLooperModeKind mode) {
		return runOnLooper(token, Looper.getMainLooper(), r, mode);
	}
	
	/**
	 * Returns true only when r has already run by the time this returns; a plain post returns
	 * false.
	 */
	public static final boolean runOnLooper(Object token, Looper looper, Runnable r, RunInLooperModeKind mode) {
		ExceptionUtil.assertArgumentNotNull(r, "r");
		
		boolean ret = false;
		
		// A null looper runs r on the calling thread; so does being on the looper's own thread,
		// unless FORCE_NEXT_LOOP is set.
		if (looper == null || (Thread.currentThread() == looper.getThread() && mode != RunInLooperModeKind.FORCE_NEXT_LOOP)) {
			r.run();
			ret = true;
		}
		else {
			Handler h = new Handler(looper);
			if (mode == RunInLooperModeKind.SYNCHRONIZED) {
				runWithHandlerSynchronized(token, r, h);
				ret = true;
			}
			else {
				postWithToken(token, r, h);
			}
		}
		
		return ret;
	}

	/**
	 * The caller holds lock while posting and then waits on it, which releases the monitor; the
	 * posted wrapper can only enter after that, runs r and notifies. A notify therefore cannot
	 * happen before the wait starts.
	 */
	private static void runWithHandlerSynchronized(Object token, final Runnable r, final Handler h) {
		Object lock = new Object();
		synchronized (lock) {
			final Object low = lock;
			Runnable nr = new Runnable() {
				public void run() {
					synchronized(low) {
						r.run();
						notifyObject(low);
					}
				}
			};
			postWithToken(token, nr, h);
			waitObject(low);
		}
	}
	
	private static final void postWithToken(Object token, Runnable r, Handler h) {
		if (token == null) {
			h.post(r);
		}
		else {
			// Posting at the current uptime with the token as tag queues r behind messages already
			// due, and lets clearRunnableByToken remove it later.
			h.postAtTime(r, token, SystemClock.uptimeMillis());
		}
	}

	public static final void clearUIRunnableByToken(Object token) {
		clearRunnableByToken(token, Looper.getMainLooper());
	}
	
	public static final void clearRunnableByToken(Object token, Looper looper) {
		Handler h = new Handler(looper);
		clearRunnableByToken(token, h);
	}
	
	public static final void clearRunnableByToken(Object token, Handler h) {
		// Removes pending callbacks and messages tagged with token; a null token removes all of
		// them from that handler's queue.
		h.removeCallbacksAndMessages(token);
	}
	
	public static final boolean waitObject(Object obj) {
		return waitObject(obj, 0);
	}
	
	/**
	 * A timeout of 0 waits until notified. Gives false for a null object or when interrupted, and
	 * true otherwise, including when the timeout expires.
	 */
	public static final boolean waitObject(Object obj, long timeout) {
		boolean ret = false;
		if (obj != null) {
			ret = true;
			try {
				LogUtil.v(obj, "Tending to wait...");
				obj.wait(timeout);
			}
			catch (InterruptedException ex) {
				ret = false;
				LogUtil.interruptedWhenWaiting(ex);
			}
		}
		return ret;
	}
	
	public static final boolean notifyObject(Object obj) {
		boolean ret = false;
		if (obj != null) {
			ret = true;
			LogUtil.v(obj, "Notifying...");
			obj.notify();
		}
		return ret;
	}
	
	public static final boolean notifyObjectForAll(Object obj) {
		boolean ret = false;
		if (obj != null) {
			ret = true;
			LogUtil.v(obj, "Notifying all...");
			obj.notifyAll();
		}
		return ret;
	}
	
	private ThreadUtil() {
	}

}
