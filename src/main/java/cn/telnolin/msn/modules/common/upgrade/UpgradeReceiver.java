/*
 * Reacts to an upgrade broadcast by downloading an APK from the URL in the intent extras, checking
 * its MD5 against the supplied hash, and opening the package installer. onReceive copies the
 * extras and derives file paths into instance fields through initVars, then starts a background
 * thread whose runnable reads those fields. The download goes into a ".temp" file under the
 * storage root's download directory and is renamed to the final name only when the hash matches.
 * Progress is shown through the application's upload notification sender, which is cleared when
 * the download ends.
 */
package cn.telnolin.msn.modules.common.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.SecurityUtil;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeReceiver extends BroadcastReceiver {

	/**
	 * Extra keys the sending intent fills: the download URL, a version name shown in the progress
	 * notification, and the expected MD5 hash.
	 */
	public static String INTENT_EXTRA_UPDATE_URL = "updateUrl";
	public static String INTENT_EXTRA_VERSION_NAME = "versionName";
	public static String INTENT_EXTRA_UPDATE_FILE_HASH = "updateFileHash";
	public static String ACTION_NAME_UPGRADE = "cn.telnolin.msn.action.upgrade";
	public static String IENTENT_TYPE = "application/vnd.android.package-archive";

	/**
	 * Set per broadcast by initVars and read later by the background thread.
	 */
	private Context context;
	private String updateUrl;
	private String versionName;
	private String verifyCode;
	private File updateDir = null;
	private File updateFile = null;
	private File tempFile = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(this, "Received broadcast \"%s\"", intent);

		initVars(context, intent);
		// initVars must run before the thread starts, because the runnable reads the fields it
		// sets.
		new Thread(new updateRunnable()).start();
	}

	private void initVars(Context context, Intent intent) {
		this.context = context;
		this.updateUrl = intent.getStringExtra(INTENT_EXTRA_UPDATE_URL);
		this.versionName = intent.getStringExtra(INTENT_EXTRA_VERSION_NAME);
		this.verifyCode = intent
				.getStringExtra(INTENT_EXTRA_UPDATE_FILE_HASH);

		updateDir = new File(FileSystemUtil.getStorageRoot(), "download");
		// The file name is the text after the last slash, so ".../app.apk" gives "app.apk" and the
		// temp file "app.apk.temp"; updateUrl must be non-null here because substring is called on
		// it.
		updateFile = new File(updateDir, updateUrl.substring(updateUrl
				.lastIndexOf("/") + 1));
		tempFile = new File(updateDir, updateUrl.substring(updateUrl
				.lastIndexOf("/") + 1)
				+ ".temp");
	}

	private class updateRunnable implements Runnable {

		@Override
		public void run() {

			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					if (tempFile.exists())
						tempFile.delete();
					// A temp file left from an earlier attempt is removed, so the download always
					// starts from an empty file.
					tempFile.createNewFile();

					String downloadHash = null;
					try {
						downloadHash = downloadUpdateFile(updateUrl);
					} catch (Exception e) {
						LogUtil.w(this, "MD5验证失败");
					}

					// If the download threw, downloadHash stays null and equals never matches, so
					// nothing is renamed or installed.
					if (verifyCode != null
							&& verifyCode.toUpperCase().equals(downloadHash)) {
						tempFile.renameTo(updateFile);
						installation();
					}
				} else {
					// An existing final file is installed as it is, without downloading or
					// checking its hash again.
					installation();
				}
			} catch (Exception ex) {
				LogUtil.e(this, ex, "upgrade failed.");
				
			}
		}
	}

	private String downloadUpdateFile(String downloadUrl) throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// The content length is the denominator of every progress percentage below.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is rejected here; other error codes surface when getInputStream throws.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			is = httpConnection.getInputStream();
			fos = new FileOutputStream(tempFile, false);

			byte[] buffer = new byte[4096];
			int readsize = 0;

			MsnApplicationWithCenterHub
					.getInstance()
					.getNotificationCenter(null)
					.getMsnUpLoadNotificationSender()
					.show(versionName, "0%",0);
			
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;

				// refresh the progress notification roughly every 10 percent
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
					// Worked example: the first chunk always fires and sets downloadCount to 10;
					// after that an update needs percent minus 10 to exceed downloadCount, so
					// updates fire at 21%, then 31%, and so on.
					downloadCount += 10;
					MsnApplicationWithCenterHub.getInstance()
							.getNotificationCenter(null)
							.getMsnUpLoadNotificationSender().setRemoteViews((int) (totalSize*100/updateTotalSize) + "%", (int) (totalSize*100/updateTotalSize));
				}
			}

		} finally {
			if (httpConnection != null){
				httpConnection.disconnect();
			}
			if (is != null){
				is.close();
			}
			if (fos != null){
				fos.close();
			}
			// Runs whether the download finished or threw, so the progress notification never
			// lingers.
			MsnApplicationWithCenterHub.getInstance()
			.getNotificationCenter(null)
			.getMsnUpLoadNotificationSender().clear();
		}

		// The hash is taken after the finally block has closed the output stream, so every written
		// byte is included.
		return SecurityUtil.sumFileByMD5(tempFile.toString());
	}
	

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an activity.
	 */
	private void installation() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(updateFile), IENTENT_TYPE);
		context.startActivity(intent);
	}
	
}
