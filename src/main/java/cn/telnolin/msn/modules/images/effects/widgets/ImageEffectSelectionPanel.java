/*
 * Builds a horizontally scrolling picker of image effects. The effect list comes from the global
 * operation center and the processor comes from the hosting activity. buildView renders one sample
 * bitmap per effect into pages of five tappable items. Bitmaps are produced on the calling thread,
 * while every view insertion is handed to the UI thread. The sample bitmaps and the image view at
 * position 0 are kept in fields so callers can reach them, and cleanUp recycles the bitmaps when
 * the panel is done.
 */
package cn.telnolin.msn.modules.images.effects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.images.effects.ApplyImageEffectActivity;
import cn.telnolin.msn.modules.images.effects.processors.ImageEffectBy360Processor;
import cn.telnolin.shared.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Map;

public class ImageEffectSelectionPanel extends HorizontalListView
{
    /**
     * Holds one sample bitmap per slot, using the same position index as mEntries; slots without
     * an effect stay null.
     */
    private Bitmap[] mSampleImages = new Bitmap[14];
    private ImageView mOriginalImageView;
    private ImageEffectBy360Processor mProcessor;
    private ArrayList<Map.Entry<String, String>> mEntries;

    public class ImageClickEventArgs
    {
        private String mKey;
        private View mPreviousSelectedView;

        public ImageClickEventArgs(String key, View previousSelectedView)
        {
            this.mKey = key;
            this.mPreviousSelectedView = previousSelectedView;
        }

        public final String getKey()
        {
            return mKey;
        }

        public final View getPreviousSelectedView()
        {
            return mPreviousSelectedView;
        }
    }

    public ImageEffectSelectionPanel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageEffectSelectionPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Bitmap[] getSampleImages()
    {
        return mSampleImages;
    }

    public ImageView getOriginalImageView()
    {
        return mOriginalImageView;
    }

    private void initView(final Context context)
    {
        // Copies the effect map's entries into a list so each one can be addressed by slot
        // position, in the map's iteration order. The context is passed as a routine carrier only
        // when it implements that interface; otherwise null is passed.
        mEntries = new ArrayList<Map.Entry<String, String>>(MsnApplicationWithCenterHub
                .getInstance().getGlobalOperationCenter(
                context instanceof IRoutineCarrier ? (IRoutineCarrier) context : null)
                .getImageEffects().entrySet());
        // The panel must be inflated inside an ApplyImageEffectActivity, because the context is
        // cast to it to get the default processor.
        mProcessor = ((ApplyImageEffectActivity) context).getImageEffectProcessor();
    }

    public void buildView(ImageEffectBy360Processor processor)
    {
        // A null argument keeps the processor taken from the activity in initView.
        if (processor != null)
        {
            mProcessor = processor;
        }

        // Three pages of five slots give fifteen positions in total.
        for (int x = 0; x < 3; x++)
        {
            final int adjIndex = x;

            final Context ctx = getContext();
            final LinearLayout pageLayout = (LinearLayout) ApplicationWithCenterHub.getInstance()
                    .getSystemServiceCenter().getLayoutInflater(ctx)
                    .inflate(R.layout.piece_apply_image_effect_panel_page_msn, this, false);

            for (int position = 0; position < 5; position++)
            {
                // Flattens page and slot into one index; for example, page 1, slot 2 gives 1 * 5 +
                // 2 = 7.
                final int adjPosition = adjIndex * 5 + position;
                // Slots past the last effect still get an item, with no image and no entry, so
                // every page keeps five cells.
                if (adjPosition >= mEntries.size())
                {
                    ThreadUtil.runOnUiThread(getContext(), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pageLayout.addView(getImagePageView(
                                    adjPosition, pageLayout, null, null));
                        }
                    });
                }
                else
                {
                    // The sample is rendered on the calling thread before the view work is handed
                    // to the UI thread, so the Runnable only reads the stored bitmap.
                    mSampleImages[adjPosition] = mProcessor
                            .getSampleBitmap(mEntries.get(adjPosition).getKey());

                    ThreadUtil.runOnUiThread(getContext(), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // If the processor is null when the Runnable runs, the image passed is
                            // null, and getImagePageView builds an empty item.
                            pageLayout.addView(getImagePageView(
                                    adjPosition, pageLayout, mProcessor == null ? null : mSampleImages[adjPosition], mEntries.get(adjPosition)));
                        }
                    });
                }
            }

            ThreadUtil.runOnUiThread(getContext(), new Runnable()
            {
                @Override
                public void run()
                {
                    // The page is attached only after the insertions of its five items have been
                    // requested.
                    addView(pageLayout);
                }
            });
        }
    }

    private LinearLayout getImagePageView(
            int position, ViewGroup parent, final Bitmap image, final Map.Entry<String, String> effectArg)
    {
        final Context ctx = getContext();
        LinearLayout imageLayout = (LinearLayout) ApplicationWithCenterHub.getInstance()
                .getSystemServiceCenter().getLayoutInflater(ctx)
                .inflate(R.layout.item_apply_image_effect_shared, parent, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.apply_image_effect_item_sample);
        TextView nameView = (TextView) imageLayout.findViewById(R.id.apply_image_effect_item_name);

        // Empty slots pass a null entry, so the click key is null there.
        final String clickKey = effectArg == null ? null : effectArg.getKey();

        // An entry is required whenever an image is given, because its value becomes the label.
        // Empty slots pass both as null and skip this block.
        if (image != null)
        {
            imageView.setImageBitmap(image);
            imageView.setBackgroundResource(R.drawable.image_effect_background_unselected_msn);
            nameView.setText(effectArg.getValue());

            imageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getPanelAction() != null)
                        getPanelAction().onIconClick(v, clickKey);
                }
            });
        }
        else
        {
            // Clearing the local reference means position 0 records null when it has no sample.
            imageView = null;
        }

        if (position == 0)
        {
            // Only the first slot's image view is remembered for getOriginalImageView, and running
            // buildView again overwrites it.
            mOriginalImageView = imageView;
        }

        return imageLayout;
    }

    public void cleanUp()
    {
        if (mSampleImages != null)
        {
            // Each non-null bitmap is recycled and its slot cleared. The array itself is then
            // dropped, so getSampleImages returns null afterwards and a second cleanUp does
            // nothing.
            for (int i = 0; i < mSampleImages.length; i++)
            {
                if (mSampleImages[i] != null)
                {
                    ImageHelper.recycleBitmap(mSampleImages[i]);
                    mSampleImages[i] = null;
                }
            }

            mSampleImages = null;
        }
    }
}
