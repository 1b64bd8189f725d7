/*
 * Supplies a brown-tone effect: the base class decodes the image at a Uri into a bitmap, passes it
 * here, and caches the bitmap that ImageEffectHelper returns.
 */
package cn.telnolin.shared.features.images.effects.processors;

import android.content.Context;
import android.graphics.Bitmap;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.ImageEffectHelper;

public class ImageEffectBrownProcessor extends ImageEffectProcessorBase {

	public ImageEffectBrownProcessor(Context context) {
		super(context,
				R.string.text_processor_image_effect_brown_name_shared,
				R.drawable.processor_image_effect_brown_sample_shared);
	}

	@Override
	protected Bitmap convertAtBitmap(Bitmap bm) {
		// A null return leaves the original Uri as the conversion result.
		return ImageEffectHelper.makeBrownEffect(bm);
	}

}
