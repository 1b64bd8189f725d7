package cn.telnolin.msn.core.daemon;

import static org.junit.Assert.assertNotNull;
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

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** A cached image last seen the given time ago, with its file. */
	private static Uri cached(ImageCacheStore store, String name, long seenAgo) throws Exception {
		File file = new File(store.getImageCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		long now = System.currentTimeMillis();
		Long id = store.insertItem(new ImageCacheItem("http://img.example/" + name, now - seenAgo, now - seenAgo, 1, 3,
				file.getAbsolutePath(), CacheType.CACHE));
		return store.getContentUriById(id);
	}

	@Test
	public void theSignInCleanupDropsStaleImagesAndStrayFilesOnly() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		ImageCacheStore store = app().getStorageCenter(null).getImageCacheStore();
		Uri stale = cached(store, "stale.jpg", 8 * DAY);
		Uri fresh = cached(store, "fresh.jpg", DAY);
		File stray = new File(store.getImageCacheDir(), "stray.jpg");
		assertTrue(stray.createNewFile());

		signIn("alice@example.com", "alice-pw");
		waitUntil(() -> store.fetchItemByUri(stale) == null);
		assertTrue(!new File(store.getImageCacheDir(), "stale.jpg").exists());
		waitUntil(() -> !stray.exists());
		assertNotNull(store.fetchItemByUri(fresh));
		assertTrue(new File(store.getImageCacheDir(), "fresh.jpg").exists());
	}
}
