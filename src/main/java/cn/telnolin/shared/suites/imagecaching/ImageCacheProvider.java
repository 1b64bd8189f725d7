/*
 * Serves the images table as a content provider. Its database helper and base Uri come from the
 * application's configuration center, and file opening may go through a custom opener set for the
 * whole class.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.telnolin.framework.databases.SingleTableContentProviderBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.io.FileNotFoundException;

public class ImageCacheProvider extends SingleTableContentProviderBase implements IImageCacheColumns {
	/**
	 * Static, so one opener set through setFileOpener applies to every provider instance.
	 */
	private static ICustomFileOpener customFileOpener;

	static final void setFileOpener(ICustomFileOpener customFileOpener) {
		ImageCacheProvider.customFileOpener = customFileOpener;
	}

	@Override
	protected StoreOpenHelper getStoreOpenHelper() {
		return CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getDatabaseOpenHelper();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
		return TABLE_INFO;
	}

	@Override
	public Uri getBaseContentUri() {
		return CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getImageCacheProviderContentUri();
	}

	@Override
	protected ICustomFileOpener getCustomFileOpener() {
		return customFileOpener;
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri reports image/jpeg, whatever the stored file holds.
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			return super.openFile(uri, mode);
		} catch (FileNotFoundException ex) {
			// The file behind this item is missing, so the stale item is removed.
			LogUtil.d(this, "Removing image cache item for \"%s\"", uri);
			// Deletes the row whose file is missing, then rethrows so the caller still sees the
			// failure.
			delete(uri, null, null);
			throw ex;
		}
	}
}
