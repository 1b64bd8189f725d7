/*
 * Shows one image full screen, loaded either from a remote URL or from a content URI depending on
 * the type extra, with controls to go back, save and show or hide an overlay. The static comeToMe
 * starts it with both extras. A pre-layout listener copies them into refer and type. The
 * post-layout listener then loads the image, wires the buttons and installs the overlay toggle.
 * The save path copies the cached file for a URL image into a storage folder, and the save button
 * is hidden for URI images.
 */
package cn.telnolin.msn.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageViewerActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {

	/**
	 * comeToMe writes these two keys and the pre-layout listener reads them, so renaming either
	 * key on one side only leaves refer null and type 0.
	 */
	public static final String INTENT_EXTRA_KEY_REFER = "refer";
	public static final String INTENT_EXTRA_KEY_IMAGE_TYPE = "type";
	/**
	 * These are the values of type. Any other value loads no image, yet the save button stays
	 * visible because only IMAGE_FROM_URI hides it.
	 */
	public static final int IMAGE_FROM_URL = 0;
	public static final int IMAGE_FROM_URI = 1;

	private String refer;
	private int type;

	/**
	 * Rejects a null context or refer before building the intent. type is not range-checked, so an
	 * unknown value reaches the post-layout listener unchanged.
	 */
	public static void comeToMe(Activity context, String refer, int type) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(refer, "refer");

		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra(INTENT_EXTRA_KEY_REFER, refer);
		intent.putExtra(INTENT_EXTRA_KEY_IMAGE_TYPE, type);
		context.startActivity(intent);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Back goes through the shared BackAction, tagged as a button press, rather than being
			// handled in this class.
			new BackAction(ImageViewerActivity.this).executeAction(PredefinedActionSenderKind.BUTTON);
		}
	};

	private View.OnClickListener narrowListener = new View.OnClickListener() {
		public void onClick(View view) {
		}
	};

	/**
	 * Work is done through listeners registered here rather than in an override. The post-layout
	 * listener reads refer and type, which the pre-layout listener sets, so it depends on that
	 * order.
	 */
	public ImageViewerActivity() {
		this.addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				// getExtras() returns null when the intent has no extras, so starting this
				// activity without comeToMe throws here.
				ImageViewerActivity.this.refer = ImageViewerActivity.this.getIntent().getExtras().getString(
						INTENT_EXTRA_KEY_REFER);
				// getInt returns 0 when the key is absent, and 0 equals IMAGE_FROM_URL, so a
				// missing type is treated as a remote URL.
				ImageViewerActivity.this.type = ImageViewerActivity.this.getIntent().getExtras().getInt(
						INTENT_EXTRA_KEY_IMAGE_TYPE);
			}
		});

		this.addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				ExtendedImageView image = (ExtendedImageView) ImageViewerActivity.this
						.findViewById(R.id.to_view_image);
				if (type == IMAGE_FROM_URL) {
					// The remote case hands refer, the shared max-edge limit and this activity to
					// the view. The URI case below decodes the bitmap here, on the calling thread.
					image.setImageRemoteUrl(refer, MsnConstants.Application.IMAGE_EXTRACT_MAX_EDGE,
							ImageViewerActivity.this);
				} else if (type == IMAGE_FROM_URI) {
					image.setImageBitmap(ImageHelper.extractBitmapFromUri(ImageViewerActivity.this.getActivity(),
							Uri.parse(refer), MsnConstants.Application.IMAGE_EXTRACT_MAX_EDGE).getBitmap());
				}

				TextView saveImage = (TextView) ImageViewerActivity.this.findViewById(R.id.save);
				// Saving looks the image up in the cache by URL, so the button is shown only when
				// refer is a URL.
				saveImage.setVisibility(type == IMAGE_FROM_URI ? View.GONE : View.VISIBLE);
				// The listener captures refer now, which works only because the pre-layout
				// listener has already set it.
				saveImage.setOnClickListener(new OnSaveImageClickListener(refer));
				TextView back = (TextView) ImageViewerActivity.this.findViewById(R.id.back);
				back.setOnClickListener(backListener);
				ImageView enlarge = (ImageView) ImageViewerActivity.this.findViewById(R.id.enlarge);
				ImageView narrow = (ImageView) ImageViewerActivity.this.findViewById(R.id.narrow);
				enlarge.setOnClickListener(new OnEnlargeImageClickListener(image));
				narrow.setOnClickListener(narrowListener);

				// The overlay toggle is installed last, after every button inside the overlay has
				// its listener.
				setOperationLayoutView();
			}
		});
	}

	/**
	 * Copies the cached file for refer into a folder under the storage root and registers it with
	 * the media store. If there is no cache entry, nothing happens. Any exception is logged and
	 * swallowed, so a failed save does not escape the click handler.
	 */
	private void saveImageToMsnSifang(String refer) {
		try {
			ImageCacheItem imageCacheItem = MsnApplicationWithCenterHub.getInstance()
					.getStorageCenter(ImageViewerActivity.this).getImageCacheStore()
					.getImageCacheItemByUrl(refer, true);
			if (imageCacheItem != null) {
				File f = new File(imageCacheItem.getData());
				// mkdir creates only the last folder level and its result is ignored. If it fails,
				// the copy throws and the catch below logs the exception.
				File msnDir = new File(FileSystemUtil.getStorageRoot(), "MSN Sifang");
				if (!msnDir.exists())
					msnDir.mkdir();
				// The cache file's own name is reused, so saving the same image twice overwrites
				// the earlier copy, because FileOutputStream truncates an existing file.
				File msnFile = new File(msnDir, f.getName());
				// The file is copied, so the cache entry's data path still names an existing file.
				// If the copy fails, the cached file is registered in place and no toast is shown.
				if (copyFile(f, msnFile)) {
					ImageHelper.saveImageToMediaStore(ImageViewerActivity.this, msnFile.getPath(), msnFile.getName(),
							null);
					Toast.makeText(ImageViewerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				} else {
					ImageHelper.saveImageToMediaStore(ImageViewerActivity.this, f.getPath(), f.getName(), null);
				}
			}
		} catch (Exception e) {
			LogUtil.swallowThrowable(e);
		}
	}

	/**
	 * The nested finally blocks close the output and then the input, even when the transfer
	 * throws. If opening the output fails, the input is still closed. The result is whatever
	 * transferStream reports.
	 */
	private static boolean copyFile(File src, File dst) throws IOException {
		FileInputStream in = new FileInputStream(src);
		try {
			FileOutputStream out = new FileOutputStream(dst);
			try {
				return FileSystemUtil.transferStream(in, out, null);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Both listeners target the overlay and share the same two Animation objects, so a tap on
	 * either the image area or the overlay toggles the overlay.
	 */
	private void setOperationLayoutView() {
		final LinearLayout imageLayoutView = (LinearLayout) ImageViewerActivity.this.findViewById(R.id.image_layout);
		RelativeLayout operationLayoutView = (RelativeLayout) ImageViewerActivity.this
				.findViewById(R.id.operation_layout);

		Animation fadeInImageOperation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in_msn);
		Animation fadeOutImageOperation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out_msn);

		operationLayoutView.setOnClickListener(new OnFadeInOutClickListener(operationLayoutView, fadeInImageOperation,
				fadeOutImageOperation));
		imageLayoutView.setOnClickListener(new OnFadeInOutClickListener(operationLayoutView, fadeInImageOperation,
				fadeOutImageOperation));
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_image_viewer_msn;
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_image_viewer_name_msn;
	}

	private class OnSaveImageClickListener implements View.OnClickListener {

		private String refer;

		public OnSaveImageClickListener(String refer) {
			this.refer = refer;
		}

		public void onClick(View view) {
			saveImageToMsnSifang(refer);
		}

	}

	/**
	 * Toggles only between VISIBLE and GONE. An overlay that is INVISIBLE is left as it is.
	 */
	private class OnFadeInOutClickListener implements View.OnClickListener {

		private RelativeLayout operationLayout;
		private Animation fadeIn;
		private Animation fadeOut;

		public OnFadeInOutClickListener(RelativeLayout operationLayout, Animation fadeIn, Animation fadeOut) {
			this.operationLayout = operationLayout;
			this.fadeIn = fadeIn;
			this.fadeOut = fadeOut;
		}

		public void onClick(View view) {
			if (operationLayout.getVisibility() == View.VISIBLE) {
				operationLayout.setVisibility(View.GONE);
				// Visibility changes first and the animation is attached and started afterwards,
				// so the view's state is already final while the fade plays.
				operationLayout.setAnimation(fadeOut);
				fadeOut.start();
			} else if (operationLayout.getVisibility() == View.GONE) {
				operationLayout.setVisibility(View.VISIBLE);
				operationLayout.setAnimation(fadeIn);
				fadeIn.start();
			}
		}

	}

	private class OnEnlargeImageClickListener implements View.OnClickListener {

		@SuppressWarnings("unused")
		private ExtendedImageView imageView;

		public OnEnlargeImageClickListener(ExtendedImageView imageView) {
			this.imageView = imageView;
		}

		public void onClick(View view) {
		}
	}
}
