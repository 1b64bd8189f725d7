package cn.telnolin.framework.utilities.thread;

import android.os.HandlerThread;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;

/**
 * Handler thread which makes sure its looper is prepared before {@link #startForLooper()} returns.
 *
 * @see cn.telnolin.framework.utilities.ThreadUtil#notifyObject(Object)
 */
public class HandlerThreadWrapper extends HandlerThread {

	/** Wait for the looper preparation. */
	private final Object waitLock = new Object();

	/**
	 * Constructor.
	 *
	 * @param name	thread name
	 */
	public HandlerThreadWrapper(String name) {
		super(name);
	}

	@Override
	protected void onLooperPrepared() {
		// Runs on the new thread once its looper exists. The notify below releases the thread
		// waiting in startForLooper.
		super.onLooperPrepared();

		synchronized (waitLock) {
			ThreadUtil.notifyObject(waitLock);
		}
	}


	/**
	 * Start a new thread for looper and wait until looper is ready.<br/>
	 * The implementation will change the calling style from pseudo-code below
	 * <pre>
	 *     invokeUiHandlerThreadStarting();
	 *
	 *     synchronized (waitUiHandlerThreadStartFinishLock)
	 *     {
	 *       Util.waitObject(waitUiHandlerThreadStartFinishLock);
	 *     }
	 * </pre>
	 * now in sample Java style
	 * <pre>
	 *     {@link #startForLooper()};
	 * </pre>
	 */
	public void startForLooper() {
		LogUtil.d(this, "Handler thread \"%s\" is launching...", getName());

		// Blocks the caller until onLooperPrepared notifies waitLock from the new thread. The lock
		// is held from before the start, so that notify can't come before the wait.
		synchronized (waitLock) {
			start();
			ThreadUtil.waitObject(waitLock);
		}
	}
}
