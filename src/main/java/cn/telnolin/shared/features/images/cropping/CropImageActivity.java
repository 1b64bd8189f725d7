/*
 * Lets the user select a rectangle on an image loaded from the intent's data Uri, optionally
 * rotate the image by ROTATE_ANGLE degrees, and return a Uri to the cropped copy as the activity
 * result. Once the layout is applied, the extras are read into fields and the views are wired up.
 * The first non-refresh render then decodes the bitmap into originImage and sets the
 * HighlightView's aspect and minimum constraints. On save, the highlight rectangle is mapped
 * through the inverted image matrix into bitmap pixels and handed to CropImageProcessor.
 * originImage is shared by rendering, rotation and cropping, and is recycled on destroy.
 */
package cn.telnolin.shared.features.images.cropping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.R;
import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.features.highlights.HighlightView;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.helpers.ViewHelper;

/**
 * 
 * <p>
 * Cropping image activity.
 * </p>
 * 
 */
public class CropImageActivity extends NormalActivityBase<IPatternLayoutInfo>
{
	/**
	 * Extra keys written by launchMe and read back by parseIntent; an extra that is missing, zero
	 * or negative turns its constraint off in renderCropping.
	 */
	public static final String INTENT_INPUT_EXTRA_KEY_ASPECT_X = "aspectX";

	public static final String INTENT_INPUT_EXTRA_KEY_ASPECT_Y = "aspectY";

	public static final String INTENT_INPUT_EXTRA_KEY_ASPECT_AS_OUTPUT = "aspect_as_output";

	public static final String INTENT_INPUT_EXTRA_KEY_ASPECT_AS_INITIAL = "aspect_as_initial";

	public static final String INTENT_INPUT_EXTRA_KEY_MIN_X = "minX";

	public static final String INTENT_INPUT_EXTRA_KEY_MIN_Y = "minY";

	/**
	 * Rotation step, in degrees.
	 */
	private static int ROTATE_ANGLE = 90;

	private int aspectX;

	private int aspectY;

	private boolean aspectAsOutput;

	private boolean aspectAsInitial;

	private int minX;

	private int minY;

	private ImageView imgToBeCropped;

	private Uri originUri;

	private Bitmap originImage;

	private TextView btnSave;

	private TextView btnCancel;

	private HighlightView hvCropping;

	private ImageView rotationImage;

	/**
	 * Tells the HighlightView where the image lies inside the ImageView, so the highlight is
	 * confined to the displayed pixels and not the whole view.
	 */
	private ViewHelper.IViewRectTransformer highlightContainerCalculator = new ViewHelper.IViewRectTransformer()
	{

		@Override
		public Rect calculateValidRectToSelf(View v)
		{
			Rect ret = null;

			ImageView vImage = (ImageView) v;
			if (vImage != null)
			{
				// Maps the drawable bounds through the image matrix to find the displayed
				// rectangle; for a 1000x500 drawable with scale 0.5 and translation (0,125), the
				// result is (0,125,500,375).
				Rect r = vImage.getDrawable().getBounds();
				Matrix m = vImage.getImageMatrix();

				RectF rf = new RectF();
				m.mapRect(rf, new RectF(r));

				ret = new Rect();
				rf.round(ret);
			}

			return ret;
		}

		@Override
		public ViewHelper.WidthHeightWrapper scaleWidthAndHeight(View v, int width, int height)
		{
			ViewHelper.WidthHeightWrapper ret = null;

			ImageView vImage = (ImageView) v;
			if (vImage != null)
			{
				// Converts a size in bitmap pixels into displayed pixels; with scale 0.5, 200x100
				// becomes 100x50, and translation leaves the size unchanged.
				RectF rf = new RectF(0, 0, width, height);

				Matrix m = vImage.getImageMatrix();
				m.mapRect(rf);

				ret = new ViewHelper.WidthHeightWrapper(Math.round(rf.width()), Math.round(rf.height()));
			}

			return ret;
		}

	};

	public CropImageActivity()
	{
		// Intent parsing must run before render, which reads originUri and the aspect fields, and
		// the views must be found before renderBackImage sets the bitmap.
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase()
		{

			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args)
			{
				parseIntent();
				assignViews();
			}
		});

		addOnDestroyListener(this, new ActivityCommonEventListenerBase()
		{

			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
				disposeImage();
			}
		});
	}

	private void parseIntent()
	{
		Intent it = getIntent();

		this.originUri = it.getData();
		this.aspectX = it.getIntExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_X, 0);
		this.aspectY = it.getIntExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_Y, 0);
		this.aspectAsOutput = it.getBooleanExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_AS_OUTPUT, false);
		this.aspectAsInitial = it.getBooleanExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_AS_INITIAL, false);
		this.minX = it.getIntExtra(INTENT_INPUT_EXTRA_KEY_MIN_X, 0);
		this.minY = it.getIntExtra(INTENT_INPUT_EXTRA_KEY_MIN_Y, 0);
	}

	private void assignViews()
	{
		imgToBeCropped = (ImageView) findViewById(R.id.crop_image_to_be_cropped);
		btnSave = (TextView) findViewById(R.id.crop_image_save);
		btnCancel = (TextView) findViewById(R.id.crop_image_cancel);
		hvCropping = (HighlightView) findViewById(R.id.crop_image_highlight);
		rotationImage = (ImageView) findViewById(R.id.rotation_image);

		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSaveClick();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCancelClick();
			}
		});

		hvCropping.setInsidesViewRectCalculator(highlightContainerCalculator);

		rotationImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The rotated bitmap replaces originImage, and the highlight is reset because the
				// displayed geometry changes with the rotation.
				originImage = ImageHelper.rotateBitmap(CropImageActivity.this, originImage, ROTATE_ANGLE, true);
				if (originImage != null && imgToBeCropped != null)
				{
					hvCropping.resetStates(true);
					imgToBeCropped.setImageBitmap(originImage);
				}
			}
		});
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo)
	{
		// Decoding and constraint setup happen only on the first render, so a refresh keeps the
		// current bitmap and selection.
		if (!isRefresh)
		{
			renderBackImage();
			renderCropping();
		}

		return null;
	}

	private void renderBackImage()
	{
		// The decode argument is derived from the screen width times 3/2, which is 1620 on a
		// 1080-pixel-wide screen.
		ImageHelper.ExtractBitmapResult extracted = ImageHelper.extractBitmapFromUri(this, originUri,
				MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getScreenResolutionWidth() * 3 / 2);
		originImage = extracted == null ? null : extracted.getBitmap();
		// If no bitmap can be decoded, the activity finishes with RESULT_CANCELED and cropping is
		// never offered.
		if (originImage == null)
		{
			cancel();
		}
		else
		{
			imgToBeCropped.setImageBitmap(originImage);
		}
	}

	private void renderCropping()
	{
		// The ratio is computed in float, so aspectX 4 and aspectY 3 give 1.333. The initial
		// highlight size uses the raw aspect values only when aspectAsInitial is set.
		if (aspectX > 0 && aspectY > 0)
		{
			hvCropping.setFixedProportionWidthToHeight((float) aspectX / aspectY);
			if (aspectAsInitial)
			{
				hvCropping.setInitialHighlightedWidth(aspectX);
				hvCropping.setInitialHighlightedHeight(aspectY);
			}
		}

		// Minimums are applied only when both are positive; one positive value on its own is
		// ignored.
		if (minX > 0 && minY > 0)
		{
			hvCropping.setMinimumHighlightedWidth(minX);
			hvCropping.setMinimumHighlightedHeight(minY);
		}
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_crop_image_shared;
	}

	private void cancel()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	protected void onSaveClick()
	{
		Uri croppedimageUri = cropImage();
		if (croppedimageUri != null)
		{
			LogUtil.d(this, "Successfully cropped image.");
			saveResult(croppedimageUri);
		}
		else
		{
			LogUtil.d(this, "Failed suring cropping image.");
			// Failure gives this custom result code with no data, and the activity finishes either
			// way.
			setResult(43101);
		}

		finish();
	}

	private void saveResult(Uri croppedimageUri)
	{
		Intent data = new Intent();
		data.setData(croppedimageUri);
		setResult(RESULT_OK, data);
	}

	private Uri cropImage()
	{
		Rect rect = computeRectForCropping();

		// With aspectAsOutput set, the aspect values become the output size; otherwise both sizes
		// are passed as null.
		CropImageProcessor processor = new CropImageProcessor(this.originImage, rect,
				aspectAsOutput ? Integer.valueOf(aspectX) : null, aspectAsOutput ? Integer.valueOf(aspectY) : null);

		return processor.processCrop(this);
	}

	/**
	 * Returns null when the matrix cannot be inverted or no highlight exists. The mapped float
	 * edges are rounded to whole bitmap pixels.
	 */
	private Rect computeRectForCropping()
	{
		Rect ret = null;

		Matrix mtx = computeMatrxForTransmission();
		if (mtx != null)
		{
			Rect rect = retrieveRawCroppedRect();
			if (rect != null)
			{
				RectF scaledF = new RectF(rect);
				if (mtx.mapRect(scaledF))
				{
					ret = new Rect(Math.round(scaledF.left), Math.round(scaledF.top), Math.round(scaledF.right),
							Math.round(scaledF.bottom));
				}
			}
		}

		return ret;
	}

	private Rect retrieveRawCroppedRect()
	{
		Rect ret = null;

		HighlightView.HighlightedAreaInfo result = hvCropping.getHighlightInfo();
		if (result != null)
		{
			ret = result.getHighlightedAreaToContainer();
		}

		return ret;
	}

	private Matrix computeMatrxForTransmission()
	{
		Matrix ret = null;

		Rect rect = highlightContainerCalculator.calculateValidRectToSelf(this.imgToBeCropped);
		Matrix mtx = new Matrix(imgToBeCropped.getImageMatrix());
		// Shifting the origin to the displayed image's top-left corner and then inverting gives a
		// matrix from highlight coordinates to bitmap pixels. With scale 0.5 and translation
		// (0,125), the highlight (50,20,150,120) maps to (100,40,300,240).
		if (mtx.postTranslate(-rect.left, -rect.top))
		{
			ret = new Matrix();
			// A non-invertible matrix, such as one with zero scale, yields null, and the save then
			// reports failure.
			if (!mtx.invert(ret))
			{
				ret = null;
			}
		}

		return ret;
	}

	protected void onCancelClick()
	{
		cancel();
	}

	protected void disposeImage()
	{
		if (originImage != null)
		{
			// Called from the destroy listener; the field is cleared so the recycled bitmap cannot
			// be used again.
			originImage.recycle();
			originImage = null;
		}
	}

	/**
	 * Always returns true once the activity is started. The caller gets the result in
	 * onActivityResult under requestCode.
	 */
	public static final boolean launchMe(int requestCode, Activity fromActivity, Uri imageUri, Integer aspectX,
			Integer aspectY, Boolean aspectAsOutput, Boolean aspectAsInitial, Integer minWidth, Integer minHeight)
	{
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		ExceptionUtil.assertArgumentNotNull(imageUri, "imageUri");

		Intent it = new Intent(fromActivity, CropImageActivity.class);
		it.setData(imageUri);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_X, aspectX);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_Y, aspectY);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_AS_OUTPUT, aspectAsOutput);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_ASPECT_AS_INITIAL, aspectAsInitial);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_MIN_X, minWidth);
		it.putExtra(INTENT_INPUT_EXTRA_KEY_MIN_Y, minHeight);

		fromActivity.startActivityForResult(it, requestCode);

		return true;
	}
}
