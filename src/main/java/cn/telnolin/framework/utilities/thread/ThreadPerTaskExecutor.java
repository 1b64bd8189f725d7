package cn.telnolin.framework.utilities.thread;

import java.util.concurrent.Executor;

/**
 * Executor that always start a new thread for the runnable before executing.
 */
public class ThreadPerTaskExecutor implements Executor {

	/**
	 * Start a new {@link Thread} for the passed-in executable.
	 *
	 * @see #getNewThreadName(Runnable)
	 */
	@Override
	public void execute(Runnable r) {
		String threadName = null;
		if (r instanceof IRunnableWithThreadName)
			threadName = ((IRunnableWithThreadName)r).getNewThreadName();

		// A null name from IRunnableWithThreadName falls back to toString, so every thread gets a
		// name.
		if (threadName == null)
			threadName = getNewThreadName(r);
		// Every call creates and starts a fresh thread; nothing here pools or joins them.
		new Thread(r, threadName).start();
	}

	/** Get the name of the new thread from passed-in executable by calling its  {@link Object#toString()} method. */
	protected String getNewThreadName(Runnable r) {
		return r.toString();
	}
}
