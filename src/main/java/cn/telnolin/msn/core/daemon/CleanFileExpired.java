/*
 * Deletes the stored image for each image cache record that has gone unused too long, as an
 * idle-time processor that walks the store one record at a time. The id field is the walk's
 * cursor: initialize clears it, and each getNext call asks the store for the record after it and
 * then moves the cursor forward. getNext returns a content Uri only for an expired record, returns
 * null for a record that is kept, and calls finish once no record follows. doProcess then deletes
 * each returned Uri through the store.
 */
package cn.telnolin.msn.core.daemon;

import android.content.Context;
import android.net.Uri;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;
import cn.telnolin.shared.suites.imagecaching.ImageCacheStore;
import cn.telnolin.shared.suites.imagecaching.deamon.IdleProcessorBase;

/**
 * 清理过期缓存文件的处理者。
 * 
 */
class CleanFileExpired extends IdleProcessorBase<Uri> {
	public CleanFileExpired(Context context) {
		super(context);
	}

	/**
	 * Id of the last record visited; null before the first lookup of a pass.
	 */
	Long id;

	protected ImageCacheStore getImageCacheStore() {
		return CommonApplicationWithCenterHub.getInstance()
				.getStorageCenter(RoutinUtil.getRoutine(getContext()))
				.getImageCacheStore();
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Clearing the cursor makes a new pass look up from null again instead of resuming after
		// the previous pass's last record.
		this.id = null;
	}

	@Override
	protected Uri getNext(int index) {
		Uri ret = null;

		ImageCacheItem item;
		item = getImageCacheStore().getImageCacheItemFollowId(this.id);
		if (null != item) {
			this.id = item.getId();

			boolean isExpired;
			// Age counts from the later of last hit and cache time. For example, a record cached
			// 10 days ago but hit 2 days ago has an age of 2 days, so a CACHE record is kept.
			long extended = System.currentTimeMillis()
					- Math.max(item.getLastHitTime(), item.getCacheTime());
			// 按缓存类型判断是否过期：CACHE 为 7 天，TEMP 为 12 小时，其他类型不过期。
			switch (item.getType()) {
			case CACHE:
				// 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int before being
				// compared with the long age.
				isExpired = (extended >= (1000 * 60 * 60 * 24 * 7));
				break;
			case TEMP:
				isExpired = (extended >= (1000 * 60 * 60 * 12));
				break;
			default:
				isExpired = false;
				break;
			}
			if (!isExpired) {
				item = null;
			}
		} else {
			this.finish();
		}
		if (null != item) {
			ret = getImageCacheStore().getContentUri(item);
		}

		return ret;
	}

	@Override
	protected void doProcess(Uri item) {
		LogUtil.d(this, "cache-daemon:clean expired cache.(%s)", item);
		getImageCacheStore().deleteImage(item);
	}
}
