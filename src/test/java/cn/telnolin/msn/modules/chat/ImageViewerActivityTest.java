package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.MoreActivity;

/**
 * The full-screen viewer no screen opens yet: started with its own launch method. Saving decodes
 * the image for the media store, which Robolectric's device does only with its native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest extends AppTestBase {

	/**
	 * Encodes a blank 64 by 48 RGB image as JPEG with the JVM's ImageIO, so the stored bytes can
	 * be compared with the saved file afterwards.
	 */
	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	@Test
	public void aRemoteImageIsShownAndSavedToTheAlbum() throws Exception {
		signIn("alice@example.com", "alice-pw");
		byte[] photo = jpeg();
		String url = standIns.store.fileUrl(standIns.store.putFile(photo));
		ImageViewerActivity.comeToMe(startScreen(new Intent(app(), MoreActivity.class)), url, ImageViewerActivity.IMAGE_FROM_URL);
		ImageViewerActivity viewer = nextScreen();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.save).getVisibility());
		// the image is downloaded into the cache, then saving copies it into the album
		waitUntil(() -> app().getStorageCenter(null).getImageCacheStore().getImageCacheItemByUrl(url, true) != null);
		viewer.findViewById(R.id.save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File[] album = new File(FileSystemUtil.getStorageRoot(), "MSN Sifang").listFiles();
		// A single file in the folder shows one save; the byte comparison shows the album gets the
		// downloaded JPEG unchanged, and the cache file still existing afterwards shows saving
		// copies rather than moves it.
		assertEquals(1, album.length);
		assertArrayEquals(photo, Files.readAllBytes(album[0].toPath()));
		assertTrue(new File(app().getStorageCenter(null).getImageCacheStore().getImageCacheItemByUrl(url, true).getData()).exists());
	}

	@Test
	public void aLocalImageCannotBeSaved() throws Exception {
		signIn("alice@example.com", "alice-pw");
		File file = new File(app().getCacheDir(), "local.jpg");
		Files.write(file.toPath(), jpeg());
		ImageViewerActivity.comeToMe(startScreen(new Intent(app(), MoreActivity.class)),
				android.net.Uri.fromFile(file).toString(), ImageViewerActivity.IMAGE_FROM_URI);
		ImageViewerActivity viewer = nextScreen();
		// With IMAGE_FROM_URI the save button is GONE, not just invisible.
		assertEquals(View.GONE, viewer.findViewById(R.id.save).getVisibility());
	}
}
