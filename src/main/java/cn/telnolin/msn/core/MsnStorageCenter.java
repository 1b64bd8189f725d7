/*
 * Extends the messaging storage center with a stream latest-items store and an image cache
 * cleaning daemon that starts lazily. initialize builds the store after the base initialization,
 * from this center, the application and the database helper, so getStreamLatestStore returns null
 * before initialize.
 */
package cn.telnolin.msn.core;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.messaging.core.MessagingStorageCenter;
import cn.telnolin.msn.core.daemon.CleanImageCacheDaemon;
import cn.telnolin.msn.modules.stream.database.StreamLatestStore;

public class MsnStorageCenter extends MessagingStorageCenter {

	private CleanImageCacheDaemon cleanDaemon;
	private StreamLatestStore mStreamLatestStore;

	public MsnStorageCenter(ApplicationWithCenterHub applicationWithCenterHub) {
		super(applicationWithCenterHub);
	}

	@Override
	public void initialize() {
		super.initialize();

		mStreamLatestStore = createStreamLatestStore();
	}

	/**
	 * Protected so a subclass can supply its own store; initialize calls it once.
	 */
	protected StreamLatestStore createStreamLatestStore() {
		return new StreamLatestStore(this, getApplication(),
				getDatabaseOpenHelper());
	}

	public final StreamLatestStore getStreamLatestStore() {
		return mStreamLatestStore;
	}

	/**
	 * Synchronized so that concurrent callers share one daemon. The daemon is built on the first
	 * call, and startDaemon runs on every call, including repeats.
	 */
	public synchronized void startImageCacheDaemon() {
		if (cleanDaemon == null) {
			cleanDaemon = new CleanImageCacheDaemon(getApplication(),
					getApplication().getGlobalOperationCenter(this)
							.getLooperprovider());
		}
		cleanDaemon.startDaemon();
	}

}
