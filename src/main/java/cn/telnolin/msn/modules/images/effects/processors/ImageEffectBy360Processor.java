package cn.telnolin.msn.modules.images.effects.processors;

import Renbenix.Android.SDK.Image360JNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;

import java.io.IOException;

/**
 * Image effect process based on 360 sdk.
 *
 */
public class ImageEffectBy360Processor {

	
	private Context context;
	private Image360JNI mImageSDK;
	private Bitmap mOrignalBitmap;//the not cropped bitmap
	private Bitmap mCroppedBitmap;//the cropped and scaled bitmap
	private ImageLoaded loadStatus;

	/**
	 * Which bitmap the sdk currently holds. It holds only one at a time.
	 */
	enum ImageLoaded{
		cropped, oringin
	}

	public ImageEffectBy360Processor(Context context, Image360JNI imageSDK, Bitmap orignalBitmap){
		this.context = context;
		this.mImageSDK = imageSDK;
		this.mOrignalBitmap = orignalBitmap;
	}

	/**
	 * Replace the orignal bitmap, notice, calling this method
	 * will clean up all the bitmaps already created in side this class.
	 * @param newOrignalBitmap the new orignal bitmap, ignored if null
	 */
	public void replaceOriginalBitmap(Bitmap newOrignalBitmap) {
		if (newOrignalBitmap != null) {
			//clean up
			cleanUpBitmaps();
			//reset
			mOrignalBitmap = newOrignalBitmap;
		}

	}

	/**
	 * Built lazily from the original. If it was not created before the original was recycled, this
	 * returns null.
	 */
	private Bitmap getCroppedBitmap(){
		if(mCroppedBitmap == null){
			synchronized(this){
				if(mCroppedBitmap ==null){
					mCroppedBitmap = createCroppedBitmap();
				}
			}
		}
		return mCroppedBitmap;
	}

	//release the obtained bitmap after use it
	public Bitmap getSampleBitmap(String effectKey) {
		Bitmap ret = null;
		// A null key returns the cached cropped bitmap itself, and later calls get the same
		// instance.
		if (effectKey == null) {
			//special case to return the cropped image
			ret = getCroppedBitmap();
		} else {
			if (mImageSDK != null && ensureCroppedBitmapLoaded()) {
				//use 360 to get small image 
				int[] bmpData = mImageSDK.ProcessEffectImage(effectKey,
						false);
				if (bmpData != null) {
					int w = mImageSDK.GetImageWidth();
					int h = mImageSDK.GetImageHeight();
						//Write to bitmap
					ret = Bitmap.createBitmap(bmpData, w, h,
							Bitmap.Config.ARGB_8888);
				}
				if (ret == null) {
					LogUtil.d(this,
							"image-effect:fail create sample image on effect \"%s\"",
							effectKey);
				}
			}
		}
		return ret;
	}


	public Uri applyEffectOnUri(String effectKey) {
		return applyEffectOnUri(effectKey, 0);
	}

	public Uri applyEffectOnUri(String effectKey, int rotateAngleAfterEffect) {
		return applyEffectOnUri(effectKey, 0, rotateAngleAfterEffect);
	}

	public Uri applyEffectOnUri(String effectKey, int rotateAngle, int rotateAngleAfterEffect) {
		Uri ret = null;
		if (ensureOriginBitmaipLoaded()) {
			//apply effect
			Bitmap nbm = applyEffect(effectKey);
			// Only positive angles rotate.
			if (rotateAngleAfterEffect > 0 && nbm != null) {
				//rotate bitmap
				nbm = ImageHelper.rotateBitmap(context, nbm,
						rotateAngleAfterEffect, true);
			}
			try {
				if (nbm != null) {
					//save the image into temp cache
					ret = CommonApplicationWithCenterHub
							.getInstance()
							.getStorageCenter(RoutinUtil.getRoutine(context))
							.getImageCacheStore()
							.saveImage(nbm, null, CacheType.TEMP);
				}
			} catch (IOException ex) {
				LogUtil.swallowThrowable(ex);
			} finally {
				//the effected bitmap is no longer needed
				ImageHelper.recycleBitmap(nbm);
			}
			if (ret == null) {
				LogUtil.w(this,
						"image-effect:fail apply effect \"%s\" to uri",
						effectKey);
			}
		} else {
			LogUtil.w(this, "image-effect:fail load image into 360 sdk");
		}
		return ret;
	}

	private Bitmap applyEffect(String effectKey) {
		Bitmap ret = null;
		if (ensureOriginBitmaipLoaded()) {
			Image360JNI imageSDK = mImageSDK;
			if (imageSDK != null) {
				int[] bmpData = null;
				try {
					// A null key yields the loaded image with no effect.
					if (effectKey != null) {
						//process effect
						bmpData = mImageSDK.ProcessEffectImage(effectKey,
								false);
					} else {
						//get pure data
						bmpData = mImageSDK.GetImageData();
					}
					if (bmpData != null) {
						int w = mImageSDK.GetImageWidth();
						int h = mImageSDK.GetImageHeight();
						//Write to bitmap
						ret = Bitmap.createBitmap(bmpData, w, h,
								Bitmap.Config.ARGB_8888);
					}
				} catch (Exception ex) {
					LogUtil.swallowThrowable(ex);
				}
			}
		}
		return ret;
	}

	/**
	 * Ensure the orignal image already loaded into 360
	 */
	private boolean ensureOriginBitmaipLoaded() {
		// On success the original is recycled and nulled, so it can't be loaded again. Loading the
		// cropped image into the sdk after this makes later origin loads fail, and
		// applyEffectOnUri then returns null.
		boolean ret = loadLocalBitmap(ImageLoaded.oringin, mOrignalBitmap);
		//clean up the source image at once
		if (ret && mOrignalBitmap != null) {
			ImageHelper.recycleBitmap(mOrignalBitmap);
			mOrignalBitmap = null;//stop using it
			LogUtil.d(this,
					"image-effect:load origin image to 360 and free image");
		}
		return ret;
	}

	/**
	 * Ensure the cropped image already loaded into 360
	 */
	private boolean ensureCroppedBitmapLoaded() {
		return loadLocalBitmap(ImageLoaded.cropped, getCroppedBitmap());
	}

	//load the data into 360 sdk
	private boolean loadLocalBitmap(ImageLoaded type, Bitmap bitmap) {
		boolean ret = false;
		if (mImageSDK == null) {
			return ret;
		}
		synchronized (mImageSDK) {
			// Skips reloading when the sdk already holds this type. Switching between cropped and
			// origin reloads every time.
			if (loadStatus != type) {
				if (bitmap != null) {
					ret = loadBitmapInto360(bitmap);
				}
				if (ret) {
					//set the new status
					loadStatus = type;
				}
			}else{
				//keep the data
				ret = true;
			}
		}
		return ret;
	}

	private boolean loadBitmapInto360(Bitmap bitmap) {
		//free first
		mImageSDK.FreeImage();
		int[] bitmapArray = ImageHelper.getBitmapIntArray(bitmap);
		boolean ret = mImageSDK.SetImageFromBgraIntArray(
				bitmapArray, bitmapArray.length,
				bitmap.getWidth(), bitmap.getHeight());
		bitmapArray = null;
		return ret;
	}

	//cropped the bitmap
	private Bitmap createCroppedBitmap() {
		Bitmap ret = null;
		if (mOrignalBitmap != null) {
			// Centered square crop on the shorter side, then scaled to the cropped size. 800x600
			// gives Rect(100,0,700,600), and 600x800 gives Rect(0,100,600,700).
			int l;
			if (mOrignalBitmap.getWidth() > mOrignalBitmap.getHeight()) {
				l = (mOrignalBitmap.getWidth() - mOrignalBitmap.getHeight()) / 2;
			} else {
				l = 0;
			}
			int r;
			if (mOrignalBitmap.getWidth() > mOrignalBitmap.getHeight()) {
				r = (mOrignalBitmap.getWidth() - mOrignalBitmap.getHeight()) / 2
						+ mOrignalBitmap.getHeight();
			} else {
				r = mOrignalBitmap.getWidth();
			}
			int t;
			if (mOrignalBitmap.getHeight() > mOrignalBitmap.getWidth()) {
				t = (mOrignalBitmap.getHeight() - mOrignalBitmap.getWidth()) / 2;
			} else {
				t = 0;
			}
			int i;
			if (mOrignalBitmap.getHeight() > mOrignalBitmap.getWidth()) {
				i = (mOrignalBitmap.getHeight() - mOrignalBitmap.getWidth())
						/ 2 + mOrignalBitmap.getWidth();
			} else {
				i = mOrignalBitmap.getHeight();
			}
			ret = ImageHelper
					.cropBitmap(mOrignalBitmap, new Rect(l, t, r, i),
							MsnConstants.Application.CROPPED_IMAGE_WIDTH,
							MsnConstants.Application.CROPPED_IMAGE_HEIGHT);
		}
		return ret;
	}

	private void cleanUpBitmaps() {
		if (mOrignalBitmap != null) {
			ImageHelper.recycleBitmap(mOrignalBitmap);
			mOrignalBitmap = null;
		}
		if (mCroppedBitmap != null) {
			ImageHelper.recycleBitmap(mCroppedBitmap);
			mCroppedBitmap = null;
		}
		//free the image data
		mImageSDK.FreeImage();
		loadStatus = null;
	}
	
	/**
	 * The shown methods lock on or call the sdk reference, so none may be used after this.
	 */
	public void cleanUp(){
		cleanUpBitmaps();
		//left the clean up the object to GC
		mImageSDK = null;
	}
}
