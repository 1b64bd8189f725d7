/*
 * Lets the user pick an image effect for a picture passed in by URI, preview it with optional
 * 90-degree rotation, and then either return the processed image to the caller or upload it as a
 * head photo. Listeners registered in the constructor drive the flow: pre-layout reads the intent
 * extras and seeds an ordered map of effect keys, and post-layout finds the views.
 * Render-completed starts a background task that verifies the native SDK, decodes a screen-sized
 * bitmap and builds the effect processor and selection panel, and destroy releases bitmaps and
 * deletes cached effect outputs. Each preview result is cached in the shared map under its effect
 * key, with null for the original, and access is synchronized on that map. On completion the
 * original is decoded again at a save-time size, and the chosen effect and rotation are applied
 * once more.
 */
package cn.telnolin.msn.modules.images.effects;

import Renbenix.Android.SDK.Image360JNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalListView.IPanelAction;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil.RunInLooperModeKind;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerDismissDelay;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.images.effects.processors.ImageEffectBy360Processor;
import cn.telnolin.msn.modules.images.effects.widgets.ImageEffectSelectionPanel;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.helpers.ImageHelper.ExtractBitmapResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ApplyImageEffectActivity extends NormalActivityBase<IPatternLayoutInfo>{

    /**
     * Input extras: the source image Uri and a boolean choosing between the upload-avatar path
     * (which also hides the rotation button) and the return-result path.
     */
    public static final String INTENT_EXTRA_KEY_ORIGIN_IMAGE_URI = "origin_image_uri";
    public static final String INTENT_EXTRA_KEY_CAN_CROP = "can_crop";
    
    /**
     * Result extra carrying the chosen effect key; it is null when the untouched original was
     * chosen, and getEffectOutput reads it back.
     */
    public static final String INTENT_OUTPUT_EXTRA_KEY_EFFECT = "effect";
    
    /**
     * Degrees added to mRotateAngle on each rotation click.
     */
    static int ROTATE_ANGLE = 90;
    
	/**
	 * Returns null until LoadEffecteTask has built the processor.
	 */
	public ImageEffectBy360Processor getImageEffectProcessor() {
		return mProcessor;
	}

	public ApplyImageEffectActivity() {
		LogUtil.d(null, "ApplyImageEffectActivity constr");
        // initialize runs here, before the post-layout and render listeners, so the intent extras
        // and the effect map are ready before anything below uses them.
        addOnPreApplyLayoutListener(this,
                new ActivityBundleEventListenerBase() {
                    @Override
                    public void onEvent(IActivityExtender activity,
                            StateEventArgs<Bundle> args) {
                        initialize(args == null ? null : args.getState());
                    }
                });

        addOnPostApplyLayoutListener(this,
                new ActivityBundleEventListenerBase() {
                    @Override
                    public void onEvent(IActivityExtender sender,
                            StateEventArgs<Bundle> args) {
                    	// Looked up once the layout is applied; each of these may be null if the
                    	// layout lacks the id, and most later uses check for that.
                    	mImageEffectSelectionPanel = (ImageEffectSelectionPanel) findViewById(R.id.apply_image_effect_selections);
                        
                    	mPreviewProgressBar = (ProgressBar) findViewById(R.id.apply_image_effect_preview_progress_indicator);                 
                                        	
                    	mPreviewRotationButton = (ImageView) findViewById(R.id.apply_image_effect_preview_rotation);
                    	if (mPreviewRotationButton != null)
                    		mPreviewRotationButton.setVisibility(canCrop ? View.GONE : View.VISIBLE);                
                    }
                });
        
        addOnRenderCompletedListener(this,
                new ActivityRenderEventListenerBase() {
                    @Override
                    public void onEvent(IActivityExtender sender,
                            ActivityRenderEventArgs args) {
                    	// Loading starts only after the first render and runs on the task's worker
                    	// thread, which then executes initializeOn360Loaded.
                    	LoadEffecteTask task = new LoadEffecteTask();
                    	task.execute();
                    }
                });

        addOnDestroyListener(this,
                new ActivityCommonEventListenerBase() {
                    @Override
                    public void onEvent(IActivityExtender sender,
                            EventArgs args) {
                        // Frees bitmaps and the processor and starts deleting the cached effect
                        // outputs.
                        cleanUp();
                    }
                });
    }

    /**
     * savedInstanceState is not used, so state is always read again from the intent; the extras
     * must be present (launchMe puts both), and a missing can_crop reads as false.
     */
    private void initialize(Bundle savedInstanceState)
    {            
        Intent it = getIntent();            
        mRawImageUri = (Uri) it.getExtras().get(INTENT_EXTRA_KEY_ORIGIN_IMAGE_URI);
        canCrop = it.getExtras().getBoolean(INTENT_EXTRA_KEY_CAN_CROP);
        mEffectedImageUris = setEffectedUri();
    }    
    /**
     * Screen width from the configuration center; it is both the edge base and the longest-side
     * cap for the preview bitmap, and the fallback save size.
     */
    private int getScreenWidth()
    {
        return MsnApplicationWithCenterHub.getInstance().getConfigurationCenter()
                .getScreenResolutionWidth();
    }
    /**
     * Runs on LoadEffecteTask's worker thread; if the original cannot be decoded, only a reminder
     * is shown and the processor stays null, so no panel or preview is set up.
     */
    private void initializeOn360Loaded(Image360JNI imageSDK)
    {
        LogUtil.d(this, "image-effect:load preview image max width:%d", getScreenWidth());
    	ExtractBitmapResult bitmap = createOriginalImage(ImageHelper.computeEdgeBase(getScreenWidth()), getScreenWidth());            	            	
        if (bitmap != null)
            initializePostImageLoaded(imageSDK, bitmap);
        else
            notifyByReminder(R.string.text_activity_apply_image_effect_load_image_fail_msn);
    }
    /**
     * If the decoded bitmap is the unscaled original, the null key is filled at once with the raw
     * URI, so previewing the original needs no processing; otherwise the null key stays empty and
     * the first preview runs the processor with a null effect.
     */
    private void initializePostImageLoaded(Image360JNI imageSDK, ExtractBitmapResult bitmap)
    {
        mProcessor = new ImageEffectBy360Processor(this, imageSDK,
        		bitmap.getBitmap());          	            
        if (bitmap.isOrigin())
            mEffectedImageUris.put(null, new ImageEffectResult(null, 0, mRawImageUri));
        	
        if (mImageEffectSelectionPanel != null) 
        {                            
            // Built on the worker thread; the view changes that follow are posted with runOnUi.
            mImageEffectSelectionPanel.buildView(mProcessor);
            
            runOnUi(new Runnable() {				
				@Override
				public void run() {
					mOriginalImageView = mImageEffectSelectionPanel.getOriginalImageView();
	                if (mOriginalImageView != null)
	                    mOriginalImageView.setBackgroundResource(R.drawable.image_effect_background_selected_msn);
				}
			});
              
            // Only icon clicks matter here; the paging callbacks do nothing.
            mImageEffectSelectionPanel.setPanelAction(new IPanelAction() {                      
            
                @Override
                public void onRecycleAndAddImage(int index, int position) {
                }
              
                @Override
                public void onPageMove(int index, int i1) {         
                }
              
                @Override
                public void onLastPageMove() {                 
                }
              
                @Override
                public void onIconClick(View view, String effect) {
                	previewImageEffect(view, effect);
                }
            });
        }
        
        // Image is null, so setBackground leaves the original icon highlighted as set just above.
        runOnUi(new Runnable() {				
			@Override
			public void run() {
				// 首次调用时，先预览最原始的图					
				previewImageEffect(null, null);
			}
		}, RunInLooperModeKind.SYNCHRONIZED);
        
        // Each click adds ROTATE_ANGLE, for example 0 then 90 then 180, and redraws the current
        // result rotated; the effect itself is not re-run.
        mPreviewRotationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRotateAngle = ImageHelper.anglePlus(mRotateAngle, ROTATE_ANGLE);
				setPreviewImage();
			}
		});      
    }
    
    /**
     * LinkedHashMap keeps the configured effect order, and the null values mark every effect as
     * not yet processed for previewImageEffect.
     */
    private Map<String, ImageEffectResult> setEffectedUri()
    {
    	Map<String, ImageEffectResult> ret = new LinkedHashMap<String, ImageEffectResult>();
    	for (Entry<String, String> effect : 
    		MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).getImageEffects().entrySet())
    	{
    		ret.put(effect.getKey(), null); // 先放到列表里面，控制preview的顺序，实际内容后面加载
    	}
    	return ret;
    }

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_apply_image_effect_shared;
	}
	
	/**
	 * Under the map lock, a null entry (including an absent key) starts a background task that
	 * runs the processor; a cached result that differs from the one shown is displayed again; the
	 * result already shown does nothing.
	 */
	private void previewImageEffect(View image, String key) {
		synchronized (mEffectedImageUris) {
			ImageEffectResult result = mEffectedImageUris.get(key);
        	if (result == null) // 尚未处理
        	{        		        		
        		TaskBase<String, ImageEffectResult> t = new TaskBase<String, ImageEffectResult>(this,
        				new ImageEffectProgressViewer()) {
					@Override
					protected ImageEffectResult doExecute() throws Exception {
						ImageEffectResult ret = null;
						// Angle is read when the task runs; the processor output is unrotated, and
						// setPreviewImage applies mRotateAngle when drawing.
						int rotateAngle = mRotateAngle;
						if (mProcessor != null) {
							// A null URI from the processor counts as failure and leads to the
							// reminder below.
							Uri uri = mProcessor.applyEffectOnUri(key);
							if (uri != null)
								ret = new ImageEffectResult(key, rotateAngle, uri);
						}
						return ret;
					}
					
					// Shows the new result, moves the highlight to the clicked icon, then caches
					// it so later clicks on the same icon skip processing.
					protected void onExecuteOk(ImageEffectResult result) {
						synchronized (mEffectedImageUris) {
							if (result != null)
							{
								mPreviewUri = result;
								setPreviewImage();
								setBackground(image);

								mEffectedImageUris.put(key, result);
							}
							else
							{
								onFailApplyImageEffect();
							}
						}
					}
					
					// A thrown exception gets the same reminder; nothing is cached, so the next
					// click on that icon tries again.
					protected void onExecuteFailed() {
						synchronized (mEffectedImageUris) {
							onFailApplyImageEffect();
						}
					}
					
					private void onFailApplyImageEffect()
					{
						LogUtil.w(this, "image-effect:faild apply effect \"%s\"", key);
						notifyByReminder(R.string.text_activity_apply_image_effect_effect_fail_msn);
					}
				};
				t.execute();
        	}
        	else if (mPreviewUri != result)  // 切换回先前已经处理过的        	
        	{        		
        		// A cached result is decoded again from its URI, and the current rotation is
        		// applied to it.
        		mPreviewUri = result;
        		setPreviewImage();
				setBackground(image);
        	}
		}
	}
	
	/**
	 * Null or non-ImageView views leave the highlight as it is; the first real click unhighlights
	 * the original icon, later clicks the previously clicked one.
	 */
	private void setBackground(View image) {
		if (image != null && image instanceof ImageView)
		{
			ImageView imv = mPreviousImageView == null ? mOriginalImageView : mPreviousImageView;
			if (imv != null)
				imv.setBackgroundResource(R.drawable.image_effect_background_unselected_msn);
			
			image.setBackgroundResource(R.drawable.image_effect_background_selected_msn);
			mPreviousImageView =  (ImageView) image;			
		}
	}

	/**
	 * Does nothing for a null bitmap or a missing preview view.
	 */
	private void setPreviewImage(Bitmap image)
	{
		if (image != null && getImgPreview() != null)
			getImgPreview().setImageBitmap(image);
	}
	
	/**
	 * Looks the view up once, checking null again inside a lock on the activity so concurrent
	 * callers find it only once.
	 */
	private ImageView getImgPreview()
    {
		if (mPreviewImageView == null)
		{
	        synchronized (this) {
				if (mPreviewImageView == null)
					mPreviewImageView = (ImageView) findViewById(R.id.apply_image_effect_preview_content);
			}
		}
        return mPreviewImageView;
    }
    
    /**
     * Recycles the previous bitmap first, then decodes the shown result's URI and rotates it by
     * mRotateAngle; no result or a failed decode leaves mPreviewBitmap null and shows a reminder.
     */
    private void setPreviewImage()
    {
    	cleanUpPreview();
    	if (mPreviewUri != null)
    	{
    		ExtractBitmapResult extracted = ImageHelper.extractBitmapFromUri(this, mPreviewUri.uri);
    		if (extracted != null)
    			mPreviewBitmap = ImageHelper.rotateBitmap(this,
    					extracted.getBitmap(), mRotateAngle, true);
    	}
    	if (mPreviewBitmap != null)
    		setPreviewImage(mPreviewBitmap);
    	else
    	{
			LogUtil.d(this, "image-effect:load preview image failed");
			notifyByReminder(R.string.text_activity_apply_image_effect_load_preview_fail_msn);
		}
    } 
    
    /**
     * Each call builds and shows a new dialog with the given title.
     */
    private void notifyByReminder(final int titleRes) {
        // LoadEffecteTask calls this from its worker thread, so the dialog is built on the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ReminderDialog dialog = new ReminderDialog(ApplyImageEffectActivity.this,
                        getString(titleRes),
                        R.drawable.reminder_icon_msn);
                dialog.show();
            }
        });
    }
	
	/**
	 * Nothing is saved; the cached effect files are removed later by the destroy listener.
	 */
	private void cancel()
	{
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	/**
	 * Runs on SaveResultTask's worker thread. saveFinalImage first decodes at
	 * IMAGE_EXTRACT_MAX_EDGE with no cap; a null result, for example after a swallowed
	 * OutOfMemoryError, makes it retry at screen width. With no preview shown, no result is set.
	 */
	private void finishWithResult()
	{
		if (mPreviewUri != null)
		{
			Uri uri = saveFinalImage(MsnConstants.Application.IMAGE_EXTRACT_MAX_EDGE, null);
			if (uri == null)
				uri = saveFinalImage(getScreenWidth(), null);
			ExceptionUtil.assertArgumentNotNull(uri, "savedUri");
			
			Intent data = new Intent();
	    	data.setData(uri);
	    	
	    	// Effect is null when the original was kept.
	    	data.putExtra(INTENT_OUTPUT_EXTRA_KEY_EFFECT, mPreviewUri.effect);
			    	
			setResult(Activity.RESULT_OK, data);
		}		
	}
	
	/**
	 * Saves at an edge base from UPLOAD_HEAD_PHOTO_EDEG and caps the longer side at that value,
	 * uploads through the contacts holder, and on success deletes the saved file from the image
	 * cache store; returns false when no preview is shown or the upload reports failure.
	 */
	private boolean uploadAvatar()
	{
		boolean ret = false;
		if (mPreviewUri != null)
		{
			Uri uri = saveFinalImage(
					ImageHelper.computeEdgeBase(MsnConstants.Application.UPLOAD_HEAD_PHOTO_EDEG),
					MsnConstants.Application.UPLOAD_HEAD_PHOTO_EDEG);
			ExceptionUtil.assertArgumentNotNull(uri, "savedUri");
			
			ret = MsnApplicationWithCenterHub.getInstance()
					.getCommunicationCenter(this)
					.getContactsHolder()
					.uploadPhoto(uri);
			if (ret)
			{
		    	CommonApplicationWithCenterHub
			  		.getInstance()
			  		.getStorageCenter(this)
			  		.getImageCacheStore()
			  		.deleteImage(uri);
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the result intent has no extras or no effect string.
	 */
	public static String getEffectOutput(Intent intent)
	{
		return intent.getExtras() == null ? null : 
			intent.getExtras().getString(INTENT_OUTPUT_EXTRA_KEY_EFFECT);
	}
    
    /**
     * Decodes the original at the requested size; if it comes back unscaled with no rotation and
     * no effect, the raw URI is returned and the bitmap freed. Otherwise the bitmap replaces the
     * processor's original and the effect and rotation are applied in one call. An
     * OutOfMemoryError yields null so the caller can retry at a smaller size.
     */
    private Uri saveFinalImage(Integer baseEdge, Integer maxPlace)
    {
    	Uri ret = null;
    	try
    	{
	    	ExtractBitmapResult bitmap = createOriginalImage(baseEdge, maxPlace);
	    	
	    	// 啥都没干
	    	if (bitmap.isOrigin() && mRotateAngle == 0
					&& mPreviewUri.effect == null)  
	    	{
	    		ret = mRawImageUri;
	    		ImageHelper.recycleBitmap(bitmap.getBitmap());
	    	}
	    	
	    	if (ret == null)
	    	{
		    	mProcessor.replaceOriginalBitmap(bitmap.getBitmap());
		    	ret = mProcessor.applyEffectOnUri(mPreviewUri.effect, mRotateAngle);
	    	}
    	}
    	catch(OutOfMemoryError e)
    	{
    		LogUtil.swallowThrowable(e);
    	}
    	
    	return ret;
    }
    
    /**
     * Decodes the raw image with baseEdge as the edge base; with maxPlace set and the longer side
     * above it, scales to keep the aspect ratio and marks the result as not original. Other
     * exceptions are logged and give null.
     */
    private ExtractBitmapResult createOriginalImage(Integer baseEdge, Integer maxPlace)
    {
    	ExtractBitmapResult ret = null;
    	
    	ExtractBitmapResult rawBitmap = null;
    	try
    	{
	    	rawBitmap = ImageHelper.extractBitmapFromUri(this, mRawImageUri, baseEdge);
	    	if (rawBitmap != null && maxPlace != null
	    			&& Math.max(rawBitmap.getBitmap().getWidth(), rawBitmap.getBitmap().getHeight()) > maxPlace)
	    	{ // 最长不能超过maxPlace
	    		// Example: 1200x800 with maxPlace 600 gives w 600, h round(600*800/1200) = 400; a
	    		// portrait 800x1200 gives h 600, w 400.
	    		int w = 0, h = 0;
	    		if (rawBitmap.getBitmap().getWidth() > rawBitmap.getBitmap().getHeight())
	    		{
	    			w = maxPlace;
	    			// y1/y2=x1/x2,y1=y2*x1/x2
	    			h = Math.round(w * 1.0f * rawBitmap.getBitmap().getHeight() / 
	    					rawBitmap.getBitmap().getWidth());
	    		}
	    		else
	    		{
	    			h = maxPlace;
	    			w = Math.round(h * 1.0f * rawBitmap.getBitmap().getWidth() / 
	    					rawBitmap.getBitmap().getHeight());
	    		}
	    		// Passes the full bitmap bounds as the crop rectangle, so the whole image goes
	    		// into the w by h output.
	    		ret = new ExtractBitmapResult(			    	
		    			ImageHelper.cropBitmap(rawBitmap.getBitmap(),
		    					new Rect(0, 0, rawBitmap.getBitmap().getWidth(),
		    							rawBitmap.getBitmap().getHeight()), w, h), false);				    			
	    	}
	    	else
	    		ret = rawBitmap;   
    	}
    	catch(Exception e)
    	{
    		LogUtil.swallowThrowable(e);
    	}
    	finally
    	{
    		 // Recycles the raw bitmap whenever it is not the one returned, that is after scaling
    		 // or after an exception; when it is returned, the caller owns it.
    		 if (ret != rawBitmap)
    			ImageHelper.recycleBitmap(rawBitmap.getBitmap());
    	}
    	
    	return ret;
    	
    }

    /**
     * Preview bitmap is owned here; clearing the field stops it from being recycled twice.
     */
    private void cleanUpPreview()
    {
    	if (mPreviewBitmap != null)
    	{
			ImageHelper.recycleBitmap(mPreviewBitmap);
			mPreviewBitmap = null;
    	}
    }
    
    /**
     * Frees the preview bitmap, the processor and the panel, then deletes effect files on a
     * background task.
     */
    private void cleanUp()
    {     
    	cleanUpPreview();
    	
    	if (mProcessor != null)
    		mProcessor.cleanUp();
    	
		if (mImageEffectSelectionPanel != null)
            mImageEffectSelectionPanel.cleanUp();
		
		removeEffectedImagesTask task = new removeEffectedImagesTask();
		task.execute();
    }
    
    /**
     * Header shows the title; the left button cancels and the right button completes.
     */
    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_image_effect_title_shared;
                    }
                };
            }
            
            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_cancel_shared;
                    }

                    @Override
                    public OnClickListener getOnClickListener() {
                        return new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	cancel();
                            }
                        };
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_complete_shared;    
                    }

                    @Override
                    public OnClickListener getOnClickListener() {
                        return new OnClickListener() {
                            @Override
                            public void onClick(View v) {  
                            	
                            	// Crop mode starts a new upload on each click; otherwise only the
                            	// first click starts a save, since saveTask stays set.
                            	if (canCrop)
                            	{
                            		new UploadAvatarTask().execute();
                            	}
                            	else if (saveTask == null)
                            	{
                            		saveTask = new SaveResultTask();
                            		saveTask.execute();
                            	}
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * Starts this activity for a result with both extras set, and returns true once started.
     */
    public static final boolean launchMe(int requestCode, Activity fromActivity, Uri originImageUri, boolean canCrop)
    {
    	ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
    	ExceptionUtil.assertArgumentNotNull(originImageUri, "originImageUri");
    	ExceptionUtil.assertArgumentNotNull(canCrop, "canCrop");
        Intent it = new Intent(fromActivity, ApplyImageEffectActivity.class);
        it.putExtra(INTENT_EXTRA_KEY_ORIGIN_IMAGE_URI, originImageUri);
        it.putExtra(INTENT_EXTRA_KEY_CAN_CROP, canCrop);
        
        fromActivity.startActivityForResult(it, requestCode);
        return true;
    }
    
    /**
     * Progress goes to a delayed-dismiss dialog and the message area; the handlers below cast
     * getViewers()[0] back to that dialog viewer, which depends on it being passed first here.
     */
    private class UploadAvatarTask extends TaskWithNetworkBase<Void, Boolean>
    {
    	public UploadAvatarTask()
    	{
    		super(ApplyImageEffectActivity.this,
    				new TaskPogressMultipleViewer(
    						new TaskProgressViewerDismissDelay(
    								ApplyImageEffectActivity.this, 
    								MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_upload_avatar_wait_msn),
    								MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_upload_avatar_complete_msn),
    								false, true),
    						new TaskProgressViewerInMessageArea()
    								));
    	}

		@Override
		protected Boolean doExecuteWithNetwork() throws Exception {
			return uploadAvatar();
		}
		
		@Override
    	protected void onExecuteOk(Boolean result) {
    		TaskProgressViewerDismissDelay progressViewer = 
					(TaskProgressViewerDismissDelay)
					((TaskPogressMultipleViewer)getProgressViewer()).getViewers()[0];
    		if (result)  				
    			progressViewer.successToast(); 			
    		else
    		{
    			progressViewer.dismissDialog();
    			notifyByReminder(R.string.task_message_check_network_msn);
    		}
    	}
    	
    	@Override
    	protected void onExecuteFailed() {
    		TaskProgressViewerDismissDelay progressViewer = 
					(TaskProgressViewerDismissDelay)
					((TaskPogressMultipleViewer)getProgressViewer()).getViewers()[0];
    		progressViewer.dismissDialog();  			
    	}
    }  
    
    /**
     * Verifies the SDK on the worker thread and, if that passes, sets up the processor, panel and
     * first preview from there; otherwise shows a reminder.
     */
    private class LoadEffecteTask extends TaskBase<Void, Void>
    {
    	public LoadEffecteTask()
    	{
    		super(ApplyImageEffectActivity.this, new TaskProgressViewerByLoading(false));
    	}
    	
		@Override
		protected Void doExecute() throws Exception {
			Image360JNI imageSDK = new Image360JNI();
			
			if (imageSDK.Verify("YOUR_IMAGE360_SDK_KEY"))
				initializeOn360Loaded(imageSDK);
		    else
		    {
		    	LogUtil.w(this, "image-effect:failed to load 360 sdk");
		    	notifyByReminder(R.string.text_activity_apply_image_effect_fail_load_360_msn);
		    }
			
			return null;
		}
		
		
    }
    
    /**
     * Finishes the activity after saving; on failure shows a reminder and the activity stays open.
     */
    private class SaveResultTask extends TaskBase<Void, Void>
    {
    	public SaveResultTask()
    	{
    		super(ApplyImageEffectActivity.this, new ImageEffectProgressViewer());
    	}

		@Override
		protected Void doExecute() throws Exception {
			finishWithResult();
			return null;
		}
		
    	@Override
		protected void onExecuteOk(Void result) {
    		ApplyImageEffectActivity.this.finish();
		}
    	
    	@Override
    	protected void onExecuteFailed() {
    		notifyByReminder(R.string.text_activity_apply_image_effect_save_result_msn);
    	}
    }
    
    /**
     * Runs with no progress viewer; skips unprocessed entries and the entry whose URI is the same
     * object as mRawImageUri, so the caller's source image is not deleted.
     */
    private class removeEffectedImagesTask extends TaskBase<Void, Void>
    {

		public removeEffectedImagesTask() {
			super(ApplyImageEffectActivity.this, null);
		}

		@Override
		protected Void doExecute() throws Exception {
			
			if (mEffectedImageUris != null)
			{
				for (ImageEffectResult effectedImage : mEffectedImageUris.values())
				{
					if (effectedImage != null && effectedImage.uri != mRawImageUri)
					{
						CommonApplicationWithCenterHub
				  			.getInstance()
				  			.getStorageCenter(ApplyImageEffectActivity.this)
				  			.getImageCacheStore()
				  			.deleteImage(effectedImage.uri);
					}
				}				
			}
			return null;
		}
    	
    }
    
    /**
     * Shows the preview progress bar while an effect or save task runs and hides it when the task
     * completes; progress and cancel callbacks are ignored.
     */
    private class ImageEffectProgressViewer implements IProgressViewer
    {
    	public ImageEffectProgressViewer() {
		}

		@Override
		public void startingExecution(Context context) {
			if (mPreviewProgressBar != null)
				mPreviewProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void executionCompleted(Context context,
				ProgressResultType resultType,
				IProgressResultExtraInfo resultExtraInfo) {
			if (mPreviewProgressBar != null)
				mPreviewProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void setProgress(Long currentProgress, Long totalProgress) {
			
		}

		@Override
		public void setCancelCallback(ICancelCallback callback) {
			
		}
    }
    
    /**
     * Source image from the intent; the original's cache entry reuses this same object, which
     * removeEffectedImagesTask compares by identity.
     */
    private Uri mRawImageUri;
    /**
     * Effect key to result, with the null key for the original and null values for unprocessed
     * effects; it is also the lock for preview state.
     */
    private Map<String, ImageEffectResult> mEffectedImageUris;
    /**
     * Last highlighted effect icon; null until the first click.
     */
    private ImageView mPreviousImageView;
    private ImageView mOriginalImageView;
    
    /**
     * Result shown in the preview; its effect is the one applied on save.
     */
    private ImageEffectResult mPreviewUri;  
    /**
     * Owned preview bitmap, recycled before replacement and on destroy.
     */
    private Bitmap mPreviewBitmap;
    private ImageView mPreviewImageView;
	private ImageView mPreviewRotationButton;
    /**
     * Degrees, starting at 0; applied at preview and at save.
     */
    private int mRotateAngle;
    
    /**
     * From the intent; true selects the upload-avatar path.
     */
    private boolean canCrop;  
    
    private ProgressBar mPreviewProgressBar;
    
    private ImageEffectBy360Processor mProcessor;
    private ImageEffectSelectionPanel mImageEffectSelectionPanel;
    
    /**
     * Set by the first complete click in non-crop mode and never cleared.
     */
    private SaveResultTask saveTask;
    
    /**
     * Holds only the effect key and the output URI; the angle argument is not kept.
     */
    private static class ImageEffectResult
    {           		
		String effect;
		Uri uri;	
		
		public ImageEffectResult(String effect, int angle, Uri uri) {
			this.effect = effect;
			this.uri = uri;
		}
    }
}
