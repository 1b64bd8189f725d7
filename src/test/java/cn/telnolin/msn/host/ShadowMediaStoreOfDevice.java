/*
 * Answers MediaStore.scanFile with the scanned file's own file uri. Starting an activity that
 * converts a file output then gets a non-null uri to hand on.
 */
package cn.telnolin.msn.host;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Robolectric's device has no media provider, so scanFile, through which starting an activity
 * converts a file:// output of an app of an old target SDK, gets no answer to its scan_file call. A
 * device's provider indexes the file and answers with the uri the camera writes the photo through;
 * this host indexes no media, and answers with the file's own uri.
 */
@Implements(MediaStore.class)
public class ShadowMediaStoreOfDevice extends ShadowMediaStore {

	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		return Uri.fromFile(file);
	}
}
