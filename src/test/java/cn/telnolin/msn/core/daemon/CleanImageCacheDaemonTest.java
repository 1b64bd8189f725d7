/*
 * Checks the image-cache cleanup that sign-in starts. Rows last seen too long ago are deleted
 * together with their files, and a file in the cache folder that has no row is removed. A cache
 * image seen a day ago and a temp image never seen are kept. The cached helper writes a three-byte
 * file and inserts a matching row with the given last-seen time, then returns its content uri for
 * later lookups.
 */
package cn.telnolin.msn.core.daemon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import android.net.Uri;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;
import cn.telnolin.shared.suites.imagecaching.ImageCacheStore;

public class CleanImageCacheDaemonTest extends AppTestBase {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** A cached image last seen the given time ago (null: cached now, never seen), with its file. */
	private static Uri cached(ImageCacheStore store, String name, CacheType type, Long seenAgo) throws Exception {
		File file = new File(store.getImageCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// A null age gives a null time, which is passed for both time fields of the item;
		// otherwise the time is now minus the age.
		Long seen = seenAgo == null ? null : System.currentTimeMillis() - seenAgo;
		Long id = store.insertItem(new ImageCacheItem("http://img.example/" + name, seen, seen, null, 3,
				file.getAbsolutePath(), type));
		return store.getContentUriById(id);
	}

	@Test
	public void theSignInCleanupDropsStaleImagesAndStrayFilesOnly() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		ImageCacheStore store = app().getStorageCenter(null).getImageCacheStore();
		// The walk goes by id, so the items checked for surviving come before the last one deleted.
		Uri photo = cached(store, "photo.jpg", CacheType.TEMP, null);
		// A cache image seen one day ago must survive the cleanup.
		Uri fresh = cached(store, "fresh.jpg", CacheType.CACHE, DAY);
		// 13 × DAY / 24 is thirteen hours (46,800,000 ms). This temp image is expected to go while
		// the one-day-old cache image stays, so temp images are held to a shorter age.
		Uri oldPhoto = cached(store, "old-photo.jpg", CacheType.TEMP, 13 * DAY / 24);
		// Eight days unseen is old enough for a cache image to be deleted, row and file.
		Uri stale = cached(store, "stale.jpg", CacheType.CACHE, 8 * DAY);
		File stray = new File(store.getImageCacheDir(), "stray.jpg");
		// A file with no row in the store; createNewFile fails the test if a file of that name is
		// already there.
		assertTrue(stray.createNewFile());

		// Signing in is what starts the cleanup.
		signIn("alice@example.com", "alice-pw");
		waitUntil(() -> store.fetchItemByUri(stale) == null);
		assertTrue(!new File(store.getImageCacheDir(), "stale.jpg").exists());
		assertNull(store.fetchItemByUri(oldPhoto));
		assertNotNull(store.fetchItemByUri(photo));
		// The test does not assume the stray file is gone once the rows are, so it waits for the
		// file on its own.
		waitUntil(() -> !stray.exists());
		assertNotNull(store.fetchItemByUri(fresh));
		assertTrue(new File(store.getImageCacheDir(), "fresh.jpg").exists());
	}
}
