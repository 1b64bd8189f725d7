package cn.telnolin.framework.utilities.thread;

/**
 * {@link Runnable} type which will give hint on new thread name if new thread is to be started before execution.
 *
 * @see ThreadPerTaskExecutor#execute
 */
public interface IRunnableWithThreadName extends Runnable {
	/** Get the name of the new thread to be started for this {@link Runnable}. */
	String getNewThreadName();
}
