/*
 * Runs a wizard step on its own thread that obtains a raw image Uri from the gallery, the camera
 * or a supplied extension and writes it to the output parameters. For gallery and camera the
 * execution thread registers a result handler, launches an activity and waits on the step's wait
 * lock; the handler records the result and notifies that lock. pickingLauchedTime marks a pending
 * launch and, with photoTakenOutput, is saved to and restored from instance state, so a recreated
 * step skips relaunching but still registers its handler and waits.
 */
package cn.telnolin.shared.features.images.pickup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ActivityHelper;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PickupRawImageStep extends NewThreadWizardStepBase {

	// Parameter Keys

	public static final String INPUT_KEY_SELECTION_APPROACH = "selected_approach";
	/**
	 * The default is the first constant, GALLERY; its ordinal is used when the input has no
	 * approach.
	 */
	public static final PickupImageApproachKind DEFAULT_INPUT_SELECTION_APPROACH = PickupImageApproachKind.values()[0];

	public static final String OUTPUT_KEY_RAW_IMAGE_URI = "raw_image_uri";

	/**
	 * Both keys carry the class name as prefix, since they share the bundle built by the base
	 * class.
	 */
	private static final String INSTANCE_STATE_KEY_PHOTO_TAKEN_OUTPUT = "PickupRawImageStep_PhotoTakenOutput";
	private static final String INSTANCE_STATE_KEY_PICKING_LAUNCHED_TIME = "PickupRawImageStep_PickingLaunchedTime";

	/**
	 * File handed to the camera; also the last fallback source in fillImageResult.
	 */
	private File photoTakenOutput;
	/**
	 * Set when a picker or camera launch starts and cleared only when launching fails; it blocks a
	 * second launch and is the lower time bound for the media lookup.
	 */
	private Date pickingLauchedTime;

	/**
	 * Request codes 33001 and 33002 are the same ones passed to the launch helpers below, so each
	 * result reaches the matching handler.
	 */
	private ActivityResultHandlerListenerBase pickImageResultHandler = new ActivityResultHandlerListenerBase(33001, null) {
		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
			handlePickImageResult(resultCode, data);
		}
	};
	private ActivityResultHandlerListenerBase takePhotoResultHandler = new ActivityResultHandlerListenerBase(33002, null) {
		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
			handleTakePhotoResult(resultCode, data);
		}
	};

	private SelectApproachExtention selectApproach;

	public PickupRawImageStep(Activity hostingActivity, Bundle incomingInstanceState) {
		super(hostingActivity, incomingInstanceState);
	}

	@Override
	protected void initialize(Bundle incomingInstanceState) {
		super.initialize(incomingInstanceState);

		// Restores a pending launch after recreation; missing keys leave the fields null.
		if (incomingInstanceState != null) {
			if (incomingInstanceState.containsKey(INSTANCE_STATE_KEY_PHOTO_TAKEN_OUTPUT)) {
				photoTakenOutput = new File(incomingInstanceState.getString(INSTANCE_STATE_KEY_PHOTO_TAKEN_OUTPUT));
			}

			if (incomingInstanceState.containsKey(INSTANCE_STATE_KEY_PICKING_LAUNCHED_TIME)) {
				pickingLauchedTime = new Date(incomingInstanceState.getLong(INSTANCE_STATE_KEY_PICKING_LAUNCHED_TIME));
			}
		}
	}

	public final void setSelectApproach(SelectApproachExtention selectApproach) {
		this.selectApproach = selectApproach;
	}

	@Override
	public Bundle buildInstanceState() {
		Bundle ret = super.buildInstanceState();
		// Only non-null fields are written, matching the containsKey checks in initialize.
		if (photoTakenOutput != null) {
			ret.putString(INSTANCE_STATE_KEY_PHOTO_TAKEN_OUTPUT, photoTakenOutput.getAbsolutePath());
		}

		if (pickingLauchedTime != null) {
			ret.putLong(INSTANCE_STATE_KEY_PICKING_LAUNCHED_TIME, pickingLauchedTime.getTime());
		}

		return ret;
	}

	protected final PickupImageApproachKind getSelectedApproachFromInput() {
		// The input holds an ordinal, e.g. 1 maps to CAMERA, so it must lie in 0 to 2.
		int approachIndex = getInputParameters().getInt(INPUT_KEY_SELECTION_APPROACH, DEFAULT_INPUT_SELECTION_APPROACH.ordinal());
		return PickupImageApproachKind.values()[approachIndex];
	}

	public final void putSelectedApproachToInput(PickupImageApproachKind value) {
		getInputParameters().putInt(INPUT_KEY_SELECTION_APPROACH, value.ordinal());
	}

	public final Uri getRawImageUriFromOutput() {
		return getOutputParameters().getParcelable(OUTPUT_KEY_RAW_IMAGE_URI);
	}

	protected final void putRawImageUriToOutput(Uri uri) {
		getOutputParameters().putParcelable(OUTPUT_KEY_RAW_IMAGE_URI, uri);
	}

	// Core Executing

	@Override
	protected Integer executeStepInExecutionThread() throws WizardException {
		// Launch and wait run under the wait lock, and both handlers take the same lock, so a
		// handler can record its result and notify only after the wait has released it.
		synchronized (getWaitLock()) {
			PickupImageApproachKind approach = getSelectedApproachFromInput();

			switch (approach) {
				case GALLERY:
					launchPickImageActivity();
					break;

				case CAMERA:
					launchTakePhotoActivity();
					break;

				case EXTENTION:
					byExtendSelected();
					break;
			}

			// Only the launches set pickingLauchedTime, so the extension path returns at once
			// unless a pending launch was restored.
			if (pickingLauchedTime != null) {
				ThreadUtil.waitObject(getWaitLock());
			}

			return null;
		}
	}

	/**
	 * Completes synchronously: reports success and outputs the extension's Uri, or null when
	 * setSelectApproach was never called.
	 */
	private void byExtendSelected() {
		setResult(Activity.RESULT_OK);
		putRawImageUriToOutput(selectApproach == null ? null : selectApproach.getImageUri());
	}

	private void launchPickImageActivity() throws WizardException {
		// Registered on every run, including after recreation, so a result for an earlier launch
		// still reaches this step.
		getHostingActivityAsIActivityExtender().registerResultHandler(this, pickImageResultHandler);

		if (pickingLauchedTime == null) {
			pickingLauchedTime = new Date();
			Exception ex = ActivityHelper.launchPickImagePage(getHostingActivity(), 33001);
			if (ex == null) {
				LogUtil.d(this, "Launching pickup image activity...");
			} else {
				// Clearing the launch time on failure lets a later run try launching again.
				pickingLauchedTime = null;
				LogUtil.d(this, "Failed to launch pickup image activity.");
				throw new WizardException(R.string.exception_wizard_failed_launch_pick_image_shared, ex);
			}
		}
	}

	private void launchTakePhotoActivity() throws WizardException {
		getHostingActivityAsIActivityExtender().registerResultHandler(this, takePhotoResultHandler);

		if (pickingLauchedTime == null) {
			// The file name is the current time down to milliseconds (the SS field), plus .jpg.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
			String photoName = timeStampFormat.format(new Date());
			
			// Creates the photo folder under the storage root when it is missing.
			File photo = new File(FileSystemUtil.getStorageRoot(), "photo");
			if (photo.exists() == false)
				photo.mkdir();
			
			photoTakenOutput = new File(photo, photoName + ".jpg");

			pickingLauchedTime = new Date();
			Exception ex = ActivityHelper.launchTakePhotoPage(getHostingActivity(), 33002, photoTakenOutput);
			if (ex == null) {
				LogUtil.d(this, "Launching take photo activity...");
			} else {
				// Clearing it lets a later run retry the camera launch.
				pickingLauchedTime = null;
				LogUtil.d(this, "Failed to launch take photo activity.");
				throw new WizardException(R.string.exception_wizard_failed_launch_take_photo_shared, ex);
			}
		}
	}

	/**
	 * Any result code other than RESULT_OK is reported as -2.
	 */
	private void handlePickImageResult(int resultCode, Intent data) {
		synchronized (getWaitLock()) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					fillImageResult(data);

					setResult(Activity.RESULT_OK);
					LogUtil.d(this, "Raw image picked up.");
					break;

				default:
					setResult(-2);
					LogUtil.d(this, "Pickup image canceled.");
					break;
			}

			// Notifies only when a launch is pending, which is when the execution thread waits.
			if (pickingLauchedTime != null) {
				ThreadUtil.notifyObject(getWaitLock());
			}
		}
	}

	/**
	 * Same flow as handlePickImageResult but for the camera; being protected, subclasses may
	 * override it.
	 */
	protected void handleTakePhotoResult(int resultCode, Intent data) {
		synchronized (getWaitLock()) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					fillImageResult(data);

					setResult(Activity.RESULT_OK);
					LogUtil.d(this, "Photo is taken.");
					break;

				default:
					setResult(-2);
					LogUtil.d(this, "Take photo canceled.");
					break;
			}

			if (pickingLauchedTime != null) {
				ThreadUtil.notifyObject(getWaitLock());
			}
		}
	}

	/**
	 * Tries three sources in order: the returned intent's data Uri, the newest image in the media
	 * store taken between the launch time and now, then the camera output file copied into the
	 * temporary image cache.
	 */
	private void fillImageResult(Intent data) {
		Uri uri = null;

		if (data != null) {
			uri = data.getData();
			if (uri != null) {
				LogUtil.d(this, "Obtained uri from data.getData() directly.");
			}
		}

		if (uri == null) {
			uri = ImageHelper.retrieveLatestTakenImage(getHostingActivity(), pickingLauchedTime, new Date());
			if (uri != null) {
				LogUtil.d(this, "Obtained uri by visiting Media database.");
			}
		}

		if (uri == null) {
			LogUtil.d(this, "Finally, no uri obtained.");
		}

		// Only the camera path sets photoTakenOutput; its length is cast to int for the save call.
		if (uri == null && photoTakenOutput != null && photoTakenOutput.exists() == true) {
			uri = CommonApplicationWithCenterHub.getInstance().getStorageCenter(this).getImageCacheStore().saveImage(photoTakenOutput, (int) photoTakenOutput.length(), null, CacheType.TEMP);
			if (uri != null) {
				LogUtil.d(this, "Obtained uri by loading file path.");
			}
		}

		// May output null when all sources fail, while the handler still reports RESULT_OK.
		putRawImageUriToOutput(uri);
	}

}
