package cn.telnolin.framework.exceptions;

import android.content.Context;
import android.os.Bundle;

import cn.telnolin.framework.utilities.dispose.IDisposableHost;

/**
 * The Thread and Throwable parameters identify where the failure was raised.
 */
public interface IExceptionHandler {

	public interface IHandleResultCallback {

		/**
		 * Callback invoke once then return after handling exception no matter
		 * return {@code true} or {@code false}; return {@code false} to let
		 * system process completing.
		 * 
		 * @param dispatched
		 *            indicate the exception is dispatched to queue of system.
		 */
		public void callback(Context context, Thread thread, Throwable ex, boolean dispatched, Bundle extra);

		/**
		 * get {@link IDisposableHost} to defer this callback to be withheld.
		 * will be checked {@link IDisposableHost#getDisposed()} to invoke again
		 * after un-dispose. Note: return {@code null} to let this callback be
		 * invoked regardless any other state.
		 */
		public IDisposableHost getHost();
	}

	/**
	 * Whatever this returns, clbk is called once when handling ends. Its getHost can hold that
	 * call back until the host is un-disposed.
	 */
	public boolean handleException(Context context, Thread thread, Throwable ex, IHandleResultCallback clbk,
			Bundle extra);
}
