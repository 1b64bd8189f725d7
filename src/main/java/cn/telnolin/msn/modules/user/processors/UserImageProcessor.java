/*
 * Keeps the state of one user image slot (position, remote URL, picked image URI, kind, upload
 * flag, update bitmap) and uploads the image picked for a given processor. uploadByProcessor
 * checks its argument and the requiresWorkViaBitmap hook, then workViaBitmap reads the file bytes
 * behind that processor's image URI through this instance's context and sends them, with that
 * processor's position, via UserImageServiceInvoker. A null result means nothing was uploaded.
 */
package cn.telnolin.msn.modules.user.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.user.data.api.UserImageServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.UserImage;

public class UserImageProcessor {
	public enum UserImageProcessorKind {
		UPLOAD, REPLACE, NOTHING
	}

	private int position;
	private String resUrl;
	private Uri imageUri;
	private boolean isUpload;
	private UserImageProcessorKind kind;
	private Context context;
	private Bitmap updateImage;

	/**
	 * Subclasses can override this to return false, and then uploadByProcessor returns null
	 * without uploading.
	 */
	protected boolean requiresWorkViaBitmap() {
		return true;
	}

	protected Uri workViaUri(Uri uri) {
		return uri;
	}

	/**
	 * The context is required because workViaBitmap reads the image file and builds the service
	 * invoker from it; kind, imageUri and updateImage start null and isUpload starts false.
	 */
	public UserImageProcessor(Context context, int position, String resUrl) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		this.context = context;
		this.position = position;
		this.resUrl = resUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public UserImageProcessorKind getKind() {
		return kind;
	}

	public void setKind(UserImageProcessorKind kind) {
		this.kind = kind;
	}

	/**
	 * Returns null when processor is null, when the hook says no, or when the processor has no
	 * image URI; otherwise returns the service's result.
	 */
	public final UserImage uploadByProcessor(UserImageProcessor processor)
			throws Exception {
		UserImage ret = null;
		if (processor != null) {
			if (this.requiresWorkViaBitmap()) {
				ret = this.workViaBitmap(processor);
			}
		}
		return ret;
	}

	private UserImage workViaBitmap(UserImageProcessor processor)
			throws Exception {
		UserImage ret = null;
		// The URI and position are read from the argument, not from this instance, so this object
		// only supplies the context.
		Uri selectedUri = processor.getImageUri();
		if (selectedUri != null) {
			byte[] imageFile = FileSystemUtil.extractFileFromUri(context,
					selectedUri);
			// The invoker gets the context itself when it implements IRoutineCarrier, otherwise
			// the application singleton.
			UserImageServiceInvoker invoker = new UserImageServiceInvoker(context instanceof IRoutineCarrier ? (IRoutineCarrier) context: MsnApplicationWithCenterHub.getInstance());
			ret = invoker.uploadUserImage(processor.getPosition(), imageFile);
		}
		return ret;
	}

	public final Bitmap getUpdateImage() {
		return this.updateImage;
	}

	public final void setUpdateImage(Bitmap data) {
		this.updateImage = data;
	}

}
