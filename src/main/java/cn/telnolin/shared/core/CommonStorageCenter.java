/*
 * Adds three stores to the framework storage center: an exception log, an image cache and remote
 * file additions. They are created in initialize(), after the base class has set up its database
 * helper, and are exposed through final getters that return null before then. The exception-log
 * and image-cache factories are protected so a subclass can replace them. The remote file addition
 * store is always the default one.
 */
package cn.telnolin.shared.core;

import cn.telnolin.framework.FrameworkConstants;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.StorageCenter;
import cn.telnolin.shared.suites.imagecaching.ImageCacheStore;
import cn.telnolin.shared.suites.imagecaching.RemoteFileAdditionStore;
import cn.telnolin.shared.suites.traceback.ExceptionLogStore;

public class CommonStorageCenter extends StorageCenter {

	private ExceptionLogStore mExceptionLogStore;
	private ImageCacheStore mImageCacheStore;
	private RemoteFileAdditionStore mRemoteFileAdditionStore;
	
	public CommonStorageCenter(ApplicationWithCenterHub app) {
		super(app);
	}
	
	@Override
	public void initialize() {
		
		// Must run first: two of the stores below are built on getDatabaseOpenHelper(), which the
		// base initialization provides.
		super.initialize();
		
		mExceptionLogStore = createExceptionLogStore();
		mImageCacheStore = createImageCacheStore();
		mRemoteFileAdditionStore = createRemoteFileAdditionStore();
	}
	
	protected ExceptionLogStore createExceptionLogStore(){
		// The store receives CRASH_LOG_LIMITATION_FACTOR as its limit setting, along with the
		// shared database helper.
		return new ExceptionLogStore(this, getApplication(), getDatabaseOpenHelper(), FrameworkConstants.Application.CRASH_LOG_LIMITATION_FACTOR);
	}
	
	protected ImageCacheStore createImageCacheStore(){
		return new ImageCacheStore(getApplication());
	}
	
	/**
	 * Private, unlike the other factories, so subclasses cannot substitute this store.
	 */
	private RemoteFileAdditionStore createRemoteFileAdditionStore(){
		return new RemoteFileAdditionStore(this, getApplication(), getDatabaseOpenHelper());
	}
	
	public final ExceptionLogStore getExceptionLogStore(){
		return mExceptionLogStore;
	}
	
	public final ImageCacheStore getImageCacheStore(){
		return mImageCacheStore;
	}
	
	public final RemoteFileAdditionStore getRemoteFileAdditionStore(){
		return mRemoteFileAdditionStore;
	}
}
