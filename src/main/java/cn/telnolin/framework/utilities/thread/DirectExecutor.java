package cn.telnolin.framework.utilities.thread;

import java.util.concurrent.Executor;

/**
 * Executor that run the {@link Runnable} directly in caller's thread.
 *
 */
public class DirectExecutor implements Executor {

	@Override
	public void execute(Runnable r) {
		// Runs on the caller's thread, so any exception from the runnable reaches the caller of
		// execute.
		r.run();
	}
}
