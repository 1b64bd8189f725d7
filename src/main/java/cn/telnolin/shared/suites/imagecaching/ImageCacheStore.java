/*
 * Keeps one row per cached image in a content provider whose URI comes from the application's
 * configuration center, and maps each row to an ImageCacheItem and back. Saving writes image bytes
 * or a compressed bitmap into the image_cache storage directory. It then inserts a row that points
 * at the file's absolute path and returns that row's content URI. Reads find rows by URL, by data
 * path or by id order, and a URL lookup can also record a hit. Deleting removes the row and then
 * its file.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.telnolin.framework.databases.StoreViaContentProviderBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ImageCacheStore extends StoreViaContentProviderBase<ImageCacheItem> implements IImageCacheColumns {

	public ImageCacheStore(Context context) {
		super(context);
	}

	@Override
	protected Uri getBaseContentUri() {
		return CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getImageCacheProviderContentUri();
	}

	@Override
	protected String[] getAllColumns() {
		return IImageCacheColumns.ALL_COLUMNS;
	}

	@Override
	protected ContentValues makeContentValuesForItem(ImageCacheItem item) {
		// Column names written here must match the ones parseCurrentItem reads back. The type is
		// stored as its numeric getValue and restored through CacheType.convert.
		ContentValues ret = buildDefaultContentValues(item);
		ret.put("url", item.getUrl());
		ret.put("cache_time", item.getCacheTime());
		ret.put("last_hit_time", item.getLastHitTime());
		ret.put("hit_count", item.getHitCount());
		ret.put("size", item.getSize());
		ret.put("_data", item.getData());
		ret.put("type", item.getType().getValue());
		return ret;
	}

	@Override
	protected ImageCacheItem parseCurrentItem(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		long cacheTime = cursor.getLong(cursor.getColumnIndex("cache_time"));
		Long lastHitTime = cursor.getLong(cursor.getColumnIndex("last_hit_time"));
		Integer hitCount = cursor.getInt(cursor.getColumnIndex("hit_count"));
		int size = cursor.getInt(cursor.getColumnIndex("size"));
		String data = cursor.getString(cursor.getColumnIndex("_data"));
		CacheType type = CacheType.convert(cursor.getShort(cursor.getColumnIndex("type")));
		return new ImageCacheItem(id, url, cacheTime, lastHitTime, hitCount, size, data, type);
	}

	@Override
	protected void onPreInsertItem(ImageCacheItem item) {
		// Only fields left null get defaults, so a cache time the caller set is kept. For example,
		// a new item with neither field set gets the current epoch milliseconds as cache time and
		// a hit count of 0.
		if (item.getCacheTime() == null) {
			item.setCacheTime(new Date().getTime());
		}
		if (item.getHitCount() == null) {
			item.setHitCount(0);
		}
	}

	public ImageCacheItem getImageCacheItemByUrl(String url, boolean recordHit) {
		ImageCacheItem ret = null;
		if (url != null) {
			// Matches the URL exactly through a bound parameter. RemoteImageCache passes the
			// retriever's converted key here, not the raw URL.
			SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", "url"), url);
			List<ImageCacheItem> items = fetchItems(false, where, null, null, getDefaultItemListBuilder());
			if (items != null && items.size() > 0) {
				ret = items.get(0);
			}
			// With recordHit set, the found row's hit count and last-hit time are written back.
			// increaseHit ignores a null result, so a miss records nothing.
			if (recordHit)
				increaseHit(ret);
		}
		return ret;
	}

	public ImageCacheItem getImageCacheItemFollowId(final Long idBeFollowed) {
		ImageCacheItem ret = null;
		// A null id becomes -1, so any row with an id above -1 matches. With the limit of 1, a
		// caller can walk rows by passing back each returned id.
		Long id = idBeFollowed == null ? new Long(-1) : idBeFollowed;
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s>?", "_id"), id);
		List<ImageCacheItem> items = fetchItems(false, where, null, new SqliteLimitStructure(1), getDefaultItemListBuilder());
		if (items != null && items.size() > 0) {
			ret = items.get(0);
		}
		return ret;
	}

	public boolean isDataInImageCache(String data) {
		boolean ret = false;
		if (data != null) {
			SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", "_data"), data);
			// Only the existence of a row matters, so at most one row is fetched, and the cursor
			// is closed in every case.
			Cursor cursor = fetchCursor(false, getAllColumns(), where, null, new SqliteLimitStructure(1));
			if (cursor != null) {
				try {
					int count = cursor.getCount();
					if (count > 0) {
						ret = true;
					} else {
						ret = false;
					}
				} finally {
					cursor.close();
				}
			}
		}
		return ret;
	}

	private void increaseHit(ImageCacheItem item) {
		if (item != null) {
			// Last-hit time uses epoch milliseconds, the same as cache time, and updateItem
			// persists both changes to the provider.
			item.setHitCount(item.getHitCount() + 1);
			item.setLastHitTime(new Date().getTime());
			updateItem(item);
		}
	}
	private static final String IMAGE_CACHE_DIR = "image_cache";

	public File getImageCacheDir() {
		return FileSystemUtil.ensureDirCreate(IMAGE_CACHE_DIR, true);
	}

	public Uri saveImage(byte[] bs, String url, CacheType type) throws IOException {
		ExceptionUtil.assertArgumentNotNull(bs, "bs");
		int size = bs.length;
		// The file name is formatted from the current time with the shared pattern. Size is the
		// raw byte count of the array being saved.
		String filename = SharedConstants.Application.PROVIDER_IMAGE_CACHE_PHYSICAL_STORAGE_FILENAME_FORMAT.format(new Date());
		File f = FileSystemUtil.saveBinaryToStorage(bs, IMAGE_CACHE_DIR, filename, true);
		return saveImage(f, size, url, type);
	}

	public Uri saveImage(Bitmap bitmap, String url, CacheType type) throws IOException {
		// Bitmaps are compressed with the application's shared format at quality 85.
		return saveImage(bitmap, url, SharedConstants.Application.IMAGE_COMPRESS_FORMAT, 85, type);
	}

	private Uri saveImage(Bitmap bm, String url, Bitmap.CompressFormat imageCompressFormat, int imageCompressQuality, CacheType type) throws IOException {
		ExceptionUtil.assertArgumentNotNull(bm, "bitmap");
		String filename = SharedConstants.Application.PROVIDER_IMAGE_CACHE_PHYSICAL_STORAGE_FILENAME_FORMAT.format(new Date());
		File f = FileSystemUtil.ensureFileCreate(IMAGE_CACHE_DIR, filename, true);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(f);
			bm.compress(imageCompressFormat, imageCompressQuality, os);
		} finally {
			try {
				os.close();
			} catch (Exception ex2) {
			}
		}
		// Size is the length of the compressed file after the stream is closed, not the size of
		// the bitmap's pixel data.
		return saveImage(f, (int) f.length(), url, type);
	}

	public Uri saveImage(File file, int size, String url, CacheType type) {
		String data = file.getAbsolutePath();
		return saveImage(url, size, data, type);
	}

	private Uri saveImage(String url, int size, String data, CacheType type) {
		ImageCacheItem item = new ImageCacheItem(url, size, data, type);
		Long id = insertItem(item);
		// The row stores the file's absolute path in _data, and the returned URI is built from the
		// id that insertItem hands back.
		return getContentUriById(id);
	}

	public void deleteImage(Uri uri) {
		ExceptionUtil.assertArgumentNotNull(uri, "uri");
		ImageCacheItem item = fetchItemByUri(uri);
		if (item != null) {
			// The row is deleted first and the file second. A row with an empty path leaves no
			// file to delete.
			deleteItem(item);
			String path = item.getData();
			if (!EmptyUtil.isEmpty(path))
				FileSystemUtil.deleteFile(path);
		}
	}

	@Override
	protected boolean isCorrectUri(Uri uri) {
		// Accepts a URI only when its authority equals the authority of the configured image-cache
		// provider URI. Path and query are not compared.
		return uri.getAuthority().equals(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getImageCacheProviderContentUri().getAuthority());
	}
}
