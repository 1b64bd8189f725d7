/*
 * Checks the content provider that serves remote images to other apps. A file is put in
 * `standIns.store`, its URL is turned into a content URI, and reading that URI through the content
 * resolver must give the same bytes, a JPEG type and a cached file. The second test deletes the
 * cached file behind an entry and expects the next read to throw FileNotFoundException and remove
 * the entry.
 */
package cn.telnolin.shared.suites.imagecaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;

import android.content.Intent;
import android.net.Uri;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.modules.common.action.ViewImageAction;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;

public class ImageCacheProviderTest extends AppTestBase {

	private static byte[] read(Uri uri) throws Exception {
		// Try-with-resources closes the stream even when the read fails.
		try (InputStream in = app().getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the whole stream into memory, so the result can be compared with the stored
			// bytes.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** "View image" hands an outside viewer a content URI, which the provider serves from the server. */
	@Test
	public void anOutsideViewerGetsTheRemoteImage() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// The content is compared byte for byte and never decoded.
		byte[] image = "stand-in jpeg bytes".getBytes();
		String url = standIns.store.fileUrl(standIns.store.putFile(image));
		// setup takes the More screen through create, start and resume, so the action has a live
		// screen to launch from.
		MoreActivity screen = org.robolectric.Robolectric.buildActivity(MoreActivity.class).setup().get();
		new ViewImageAction(screen).executeAction(PredefinedActionSenderKind.IMAGEVIEW, url);
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		// The view intent is the one the chooser carries in EXTRA_INTENT.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The provider reports a JPEG type for the URI.
		assertEquals("image/jpeg", app().getContentResolver().getType(view.getData()));
		assertArrayEquals(image, read(view.getData()));
		// and keeps it in the cache
		ImageCacheStore cache = app().getStorageCenter(null).getImageCacheStore();
		// The cache item's data holds a file path, which must exist after the read.
		assertTrue(new File(cache.getImageCacheItemByUrl(url, false).getData()).exists());
	}

	@Test
	public void aCachedImageWhoseFileIsGoneIsDropped() throws Exception {
		signIn("alice@example.com", "alice-pw");
		String url = standIns.store.fileUrl(standIns.store.putFile("bytes".getBytes()));
		// Reading the URI built from the URL fills the cache.
		read(RemoteImageCache.buildUriWithUrl(url));
		ImageCacheStore cache = app().getStorageCenter(null).getImageCacheStore();
		ImageCacheItem item = cache.getImageCacheItemByUrl(url, false);
		// Deleting the file leaves a cache entry whose file is gone.
		assertTrue(new File(item.getData()).delete());
		try {
			// getContentUri gives the provider URI for the cached item; reading it must throw
			// FileNotFoundException, so fail is reached only when it does not.
			read(cache.getContentUri(item));
			fail();
		} catch (FileNotFoundException expected) {
			// After the failed read the entry is no longer in the store.
			assertNull(cache.getImageCacheItemByUrl(url, false));
		}
	}
}
