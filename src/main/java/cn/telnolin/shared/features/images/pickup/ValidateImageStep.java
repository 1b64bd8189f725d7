/*
 * Checks a picked image inside a wizard step that runs off the UI thread. The URI is read from the
 * step's input bundle, decoded to a bitmap through ImageHelper, then tested in turn for presence,
 * minimum width and height, and exported byte size. The first failing check shows a one-button
 * alert and sets a negative result code, and the later checks are skipped. Dialogs come from the
 * inner launcher, which registers itself as the creator for its dialog id and then shows that id
 * on the UI thread. The decoded bitmap is recycled in the finally block whether the checks fail,
 * pass or throw.
 */
package cn.telnolin.shared.features.images.pickup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.helpers.ImageHelper;

public class ValidateImageStep
	extends NewThreadWizardStepBase
{
	
	//constants
	public static final String INPUT_KEY_IMAGE_URI = "image_uri";
	
	/**
	 * Failure codes returned by executeStepInExecutionThread; each differs from the -1 that comes
	 * back when every check passes.
	 */
	public static final int RESULT_FAIL_NO_IMAGE_SELECTED = -11;
	public static final int RESULT_FAIL_INVALID_IMAGE_WIDTH_HEIGHT = -12;
	public static final int RESULT_FAIL_INVALID_IMAGE_SIZE = -13;
		
	//field
	private Integer minWidth;
	/**
	 * A null bound switches its check off. minWidth and minHeight are inclusive pixel minimums,
	 * and maxSize is an inclusive byte limit on the exported image.
	 */
	private Integer minHeight;
	private Integer maxSize;
	
	//constructor
	public ValidateImageStep(
		Activity hostingActivity,
		Integer minWidth,
		Integer minHeight,
		Integer maxSize)
	{
		super(hostingActivity,null);
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.maxSize = maxSize;
	}

	//property
	protected final Uri getImageUriFromInput()
	{
		return getInputParameters().getParcelable(INPUT_KEY_IMAGE_URI);
	}

	/**
	 * Callers store the image URI here before the step runs; getImageUriFromInput reads it back
	 * under the same key.
	 */
	public final void putImageUriToInput(Uri imageUri)
	{
		getInputParameters().putParcelable(INPUT_KEY_IMAGE_URI,imageUri);
	}
	
	//method
	@Override
	protected Integer executeStepInExecutionThread()
		throws
		WizardException
	{
		//define
		int ret = -1;
		
		//declare
		Bitmap bitmap = null;
		
		//try
		try
		{
			//extract bitmap from uri
			Uri imageUri = this.getImageUriFromInput();
			
			// A null extraction result and a null bitmap both count as no image selected.
			ImageHelper.ExtractBitmapResult extracted = ImageHelper.extractBitmapFromUri(
				this.getHostingActivity(),imageUri);
			bitmap = extracted == null ? null : extracted.getBitmap();
			
			// The checks run in this order and stop at the first failure, so an image that is too
			// small is never exported for the size check.
			if (bitmap == null)
			{
				//pop invalid dialog
				InvalidImageDialogLauncher launcher = new InvalidImageDialogLauncher(
					13404,
					R.string.text_dialog_no_image_select_title_shared,
					R.string.text_dialog_no_image_select_message_shared);
					
				launcher.launchDialog();
				
				//log
				LogUtil.d(this,"No image is selected.");
				
				//result fail
				ret = RESULT_FAIL_NO_IMAGE_SELECTED;
			}
			else if(!this.validateImageWidthHeight(bitmap))
			{
				//pop invalid dialog
				InvalidImageDialogLauncher launcher = new InvalidImageDialogLauncher(
					13415,
					R.string.text_dialog_invalid_image_width_height_title_shared,
					null,
					R.string.text_dialog_invalid_image_width_height_message_shared,
					new Object[]{this.minWidth,this.minHeight});
					
				launcher.launchDialog();
				
				//log
				LogUtil.d(this,"Image width/height is invalid.");
				
				//result fail
				ret = RESULT_FAIL_INVALID_IMAGE_WIDTH_HEIGHT;
			}
			else if (!this.validateImageSize(bitmap))
			{
				//pop invalid dialog
				InvalidImageDialogLauncher launcher = new InvalidImageDialogLauncher(
					13416,
					R.string.text_dialog_invalid_image_size_title_shared,
					null,
					R.string.text_dialog_invalid_image_size_message_shared,
					new Object[]{this.maxSize / 1000 / 1000});
					
				// The size message receives maxSize divided by 1000 twice in integer arithmetic,
				// so 2,500,000 bytes shows as 2. This branch is only reached when maxSize is
				// non-null, because validateImageSize returns true for a null limit.
				launcher.launchDialog();
				
				//log
				LogUtil.d(this,"Image size is invalid.");
				
				//result fail
				ret = RESULT_FAIL_INVALID_IMAGE_SIZE;
			}
		}
		finally
		{
			//recycle
			if (bitmap != null)
			{
				// Recycling here frees the pixel memory on every path, including a thrown
				// exception; the bitmap is not used after this step.
				bitmap.recycle();
			}
		}
		
		//return
		return ret;
	}
	
	//test image width/height valid
	private boolean validateImageWidthHeight(Bitmap bitmap)
	{
		//log
		LogUtil.d(this,"Validating image width/height...");
		
		//width/height
		int width = bitmap.getWidth();
		// A null minimum accepts any size. For example, minWidth 200 with minHeight null accepts a
		// 200x10 image but rejects 199x500.
		int height = bitmap.getHeight();
		
		//log
		LogUtil.d(this,"Image width/height is: %d/%d(px), minimum value is: %s/%s.",
			width,height,this.minWidth,this.minHeight);
		
		//return
		return (this.minWidth == null || width >= this.minWidth)
			&& (this.minHeight == null || height >= this.minHeight);
	}
	
	//test image size valid
	private boolean validateImageSize(Bitmap bitmap)
	{
		//define
		boolean ret = true;
		
		//choose
		if (this.maxSize != null)
		{
			//log
			LogUtil.d(this,"Validating image size...");
			
			//image bytes
			byte[] imageBytes = ImageHelper.exportImage(bitmap);
			
			//length
			int length = imageBytes.length;
			
			//validate
			ret = length <= this.maxSize;
			
			//log
			LogUtil.d(this,"Image size is: %d(byte), maximun value is: %d.",
				length,
				this.maxSize);
		}
		
		//return
		return ret;
	}
	
	//launcher
	private class InvalidImageDialogLauncher
		extends DialogCreatorListenerBase
		implements Runnable
	{
		//field
		private int titleResId;
		/**
		 * Format arguments for the title and message strings; the three-argument constructor
		 * leaves both null.
		 */
		private Object[] titleParams;
		
		private int messageResId;
		private Object[] messageParams;
		
		/**
		 * The same id is handed to the base class, and run() shows the dialog under it.
		 */
		private int dialogId;
		
		//constructor
		public InvalidImageDialogLauncher(
			int dialogId,
			int titleResId,
			Object[] titleParams,
			int messageResId,
			Object[] messageParams)
		{
			//base
			super(dialogId);
			
			//field
			this.titleResId = titleResId;
			this.titleParams = titleParams;
			this.messageResId = messageResId;
			this.messageParams = messageParams;
			this.dialogId = dialogId;
		}
		
		public InvalidImageDialogLauncher(
			int dialogId,
			int titleResId,
			int messageResId)
		{
			//this
			this(dialogId,titleResId,null,messageResId,null);
		}
		
		//method
		@Override
		public void run()
		{
			// showDialog has to be called on the UI thread, which is why launchDialog posts this
			// Runnable through runOnUi instead of calling it from the step's thread.
			ValidateImageStep.this.getHostingActivity().showDialog(this.dialogId);
		}
		
		/**
		 * Builds the alert from the hosting activity with a formatted title and message. The
		 * confirm button has a null listener, so pressing it only dismisses the dialog.
		 */
		@Override
		public Dialog createDialog(IActivityExtender activity)
		{
			//create
			AlertDialog.Builder ret = new AlertDialog.Builder(
				ValidateImageStep.this.getHostingActivity());
			
			//set content
			ret.setTitle(ValidateImageStep.this.getHostingActivity().getString(
					this.titleResId,this.titleParams));
			
			ret.setMessage(ValidateImageStep.this.getHostingActivity().getString(
				this.messageResId,this.messageParams));
			
			ret.setPositiveButton(
				R.string.text_common_confirm_shared,null);
			
			//return
			return ret.create();
		}
		
		/**
		 * Registration happens before the UI post, so a creator is on record for dialogId by the
		 * time run() calls showDialog.
		 */
		public void launchDialog()
		{
			ValidateImageStep.this.getHostingActivityAsIActivityExtender()
				.registerDialogCreation(ValidateImageStep.this,this);
			
			ValidateImageStep.this.getHostingActivityAsIActivityExtender()
				.runOnUi(this);
		}	
	}
}
