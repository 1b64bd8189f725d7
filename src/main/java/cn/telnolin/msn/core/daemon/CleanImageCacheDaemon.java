/*
 * Schedules idle-time image cache cleaning at most about every 12 hours. isPendingStart compares
 * the last recorded run time from the preference center with the clock, and onDaemonRunningOut
 * stores the current time when the processors run out. addProcessors queues the orphan-file
 * cleaner before the expired-record cleaner.
 */
package cn.telnolin.msn.core.daemon;

import android.content.Context;

import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.imagecaching.deamon.IIdleProcessor;
import cn.telnolin.shared.suites.imagecaching.deamon.IdleDaemonBase;

import java.util.List;

/**
 * 清理图片缓存的后台程序。
 * 
 */
public class CleanImageCacheDaemon extends IdleDaemonBase {
	public CleanImageCacheDaemon(Context context, ImmutableLooperProvider looperProvider) {
		super(context, looperProvider);
	}

	@Override
	protected boolean isPendingStart() {
		long last = MsnApplicationWithCenterHub.getInstance()
				.getPreferenceCenter().getLastDaemonRunTime();
		// A missing run time (zero or negative) means the daemon is due immediately.
		if (last <= 0) {
			return true;
		}
		long extended = System.currentTimeMillis() - last;
		// 1000*60*60*12 = 43,200,000 ms, and the test is strict: a run 13 hours ago is due, while
		// one exactly 12 hours ago is not.
		return (extended > (1000 * 60 * 60 * 12));
	}

	@Override
	protected void onDaemonRunningOut() {
		MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
				.setLastDaemonRunTime(System.currentTimeMillis());
	}

	@Override
	protected void addProcessors(List<IIdleProcessor> processors) {
		processors.add(new CleanFileNotInCache(getContext()));
		processors.add(new CleanFileExpired(getContext()));
	}
}
