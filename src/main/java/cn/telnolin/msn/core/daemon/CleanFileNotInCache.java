/*
 * Deletes regular files that sit in the image cache directory but that the cache store reports no
 * record for. initialize takes one snapshot of the directory's names, and getNext turns each index
 * into a File in that directory. It calls finish once the index runs past the snapshot or the
 * listing was null. doProcess checks each file and deletes it, and onFinished drops the snapshot
 * so the next pass lists the directory again.
 */
package cn.telnolin.msn.core.daemon;

import android.content.Context;

import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.suites.imagecaching.ImageCacheStore;
import cn.telnolin.shared.suites.imagecaching.deamon.IdleProcessorBase;

import java.io.File;

/**
 * 清理非缓存的文件（即出现于缓存目录，但是并未记录于数据库的文件）
 * 
 */
class CleanFileNotInCache extends IdleProcessorBase<File> {
	public CleanFileNotInCache(Context context) {
		super(context);
	}

	private File dir;
	private String[] files;

	protected ImageCacheStore getImageCacheStore() {
		return CommonApplicationWithCenterHub.getInstance()
				.getStorageCenter(RoutinUtil.getRoutine(getContext()))
				.getImageCacheStore();
	}

	@Override
	protected void initialize() {
		super.initialize();

		this.dir = getImageCacheStore().getImageCacheDir();
		// File.list returns null when the directory is missing or unreadable, and getNext then
		// ends the pass at once. Files created after this snapshot are not seen until the next
		// pass.
		this.files = this.dir.list();
	}

	@Override
	protected void onFinished() {
		super.onFinished();

		this.dir = null;
		this.files = null;
	}

	@Override
	protected File getNext(int index) {
		File ret = null;

		if (null != this.files) {
			if (index >= this.files.length) {
				this.finish();
			} else {
				// The index is a position in the snapshot: with 3 names, indexes 0 to 2 yield
				// files and index 3 finishes.
				ret = new File(this.dir, this.files[index]);
			}
		} else {
			this.finish();
		}

		return ret;
	}

	@Override
	protected void doProcess(File file) {
		// 只处理非系统文件。
		if ((null != file) && file.isFile()
				&& !FileSystemUtil.isSysFile(file)) {
			// The store is queried with the absolute path, and a file is deleted only when no
			// record is reported for it.
			if (!getImageCacheStore().isDataInImageCache(file
					.getAbsolutePath())) {
				LogUtil.d(this, "cache-daemon:clean file not in cache.(%s)",
						file.getAbsolutePath());
				file.delete();
			}
		}
	}
}
