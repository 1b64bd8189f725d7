/*
 * A wizard step run on a worker thread that turns the raw image Uri in its input into a cropped
 * image Uri in its output. When the selection approach says no crop is needed, it passes the raw
 * Uri through. Otherwise it launches CropImageActivity and blocks on the wait lock until the
 * activity result handler stores the outcome and notifies the lock.
 */
package cn.telnolin.shared.features.images.cropping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.features.images.pickup.SelectApproachExtention;

public class CropImageStep extends NewThreadWizardStepBase
{
	public static final String INPUT_KEY_RAW_IMAGE_URI = "raw_image_uri";

	public static final String OUTPUT_KEY_CROPPED_IMAGE_URI = "cropped_image_uri";

	private Integer targetImageWidth;

	private Integer targetImageHeight;

	private SelectApproachExtention selectApproach;

	public CropImageStep(Activity hostingActivity, Integer targetWidth, Integer targetHeight)
	{
		super(hostingActivity, null);

		targetImageWidth = targetWidth;
		targetImageHeight = targetHeight;
	}

	public final void setSelectApproach(SelectApproachExtention selectApproach)
	{
		this.selectApproach = selectApproach;
	}

	protected final Uri getRawImageUriFromInput()
	{
		return getInputParameters().getParcelable(CropImageStep.INPUT_KEY_RAW_IMAGE_URI);
	}

	public final void putRawImageUriToInput(Uri uri)
	{
		getInputParameters().putParcelable(CropImageStep.INPUT_KEY_RAW_IMAGE_URI, uri);
	}

	public final Uri getCroppedImageUriFromOutput()
	{
		return getOutputParameters().getParcelable(CropImageStep.OUTPUT_KEY_CROPPED_IMAGE_URI);
	}

	protected final void putCroppedImageUriToOutput(Uri u)
	{
		getOutputParameters().putParcelable(CropImageStep.OUTPUT_KEY_CROPPED_IMAGE_URI, u);
	}

	@Override
	protected Integer executeStepInExecutionThread() throws WizardException
	{
		Integer ret = null;

		// No selection approach counts as needing a crop.
		if (selectApproach != null && !selectApproach.needCrop())
		{
			this.putCroppedImageUriToOutput(this.getRawImageUriFromInput());
			ret = Activity.RESULT_OK;
		}
		else
		{
			// The handler is registered before the launch so that a result cannot arrive with
			// nothing to receive it.
			getHostingActivityAsIActivityExtender().registerResultHandler(this, cropImageResultHandler);

			// The target size is used as both the aspect ratio and the minimum selection size. The
			// request code must match the one in cropImageResultHandler.
			CropImageActivity.launchMe(33003, getHostingActivity(),
					getRawImageUriFromInput(), targetImageWidth, targetImageHeight, false, false, targetImageWidth,
					targetImageHeight);

			LogUtil.d(this, "Launching crop image activity....");

			// Blocks the worker thread until handleCropImageResult notifies the lock. On this path
			// ret stays null, and the outcome is given through setResult.
			ThreadUtil.waitObject(this.getWaitLock());
		}

		return ret;
	}

	private void handleCropImageResult(int resultCode, Intent data)
	{
		synchronized (this.getWaitLock())
		{
			switch (resultCode)
			{
			case Activity.RESULT_OK:
				this.putCroppedImageUriToOutput(data.getData());
				this.setResult(Activity.RESULT_OK);

				LogUtil.d(this, "Image get cropped.");
				break;

			default:
				// Every code other than RESULT_OK, including cancel and the activity's failure
				// code, becomes -2 with no output Uri.
				this.setResult(-2);

				LogUtil.d(this, "Crop image canceled.");
				break;
			}

			ThreadUtil.notifyObject(this.getWaitLock());
		}
	}

	/**
	 * Listens only for request code 33003, which is the code used in executeStepInExecutionThread.
	 */
	private ActivityResultHandlerListenerBase cropImageResultHandler = new ActivityResultHandlerListenerBase(
			33003, null)
	{
		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data)
		{
			handleCropImageResult(resultCode, data);
		}
	};
}
