/*
 * Loads one drawable resource into an image view and frees it again on request. pendingLoad posts
 * the decode to a background handler taken from the application's global operation center, then
 * switches back to the UI thread through runOnUi to hand the bitmap to the view. pendingRecycle
 * clears the view and recycles the bitmap. A load after a recycle decodes the resource again,
 * because a recycled bitmap is detected and replaced.
 */
package cn.telnolin.msn.modules.home.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class GuideImageInfo
{
    //#region Fields (4)

    private IActivityExtender activity;
    /**
     * Decoded bitmap. It is null until the first load and is reused by later loads until
     * pendingRecycle recycles it.
     */
    private Bitmap bitmap;
    private ExtendedImageView imageView;
    private int imageRes;

    //#endregion Fields

    //#region Constructors (1)

    public GuideImageInfo(IActivityExtender act, ExtendedImageView imgView, int imgRes)
    {
        this.activity = act;
        this.imageView = imgView;
        this.imageRes = imgRes;
    }

    //#endregion Constructors

    //#region Methods (5)

    // Private Methods (3) 

    private void startLoad()
    {
        // Decoding runs on the handler's looper thread, off the UI thread, and only the view
        // assignment is sent back through runOnUi, because views must be touched on the UI thread.
        MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(activity).getLooperprovider().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The resource is decoded only when there is no usable bitmap, so repeated loads
                // share one decode until a recycle.
                if (bitmap == null || bitmap.isRecycled())
                    bitmap = BitmapFactory.decodeResource(activity.getActivity()
                                                                  .getResources(),
                                                          imageRes);
                activity.runOnUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setImageBitmap();
                    }
                });
            }
        });
    }

    private void startRecycle()
    {
        // The view is emptied before the bitmap is recycled, so it never keeps a recycled bitmap
        // for drawing.
        imageView.setImageBitmap(null);
        if (bitmap != null && (!bitmap.isRecycled()))
            ImageHelper.recycleBitmap(bitmap);
    }

    private void setImageBitmap()
    {
        // Covers a recycle that ran between the background decode and this UI callback; in that
        // case the view is left empty.
        if (bitmap.isRecycled())
            imageView.setImageBitmap(null);
        else
            imageView.setImageBitmap(bitmap);
    }

    // Public Methods (2) 

    public void pendingLoad()
    {
        // Returns at once; the image shows later, once the decode has finished and the UI callback
        // has run.
        startLoad();
    }

    public void pendingRecycle()
    {
        startRecycle();
    }

    //#endregion Methods
}
