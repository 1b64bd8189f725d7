/*
 * Represents the no-effect choice, which passes the source Uri through untouched.
 */
package cn.telnolin.shared.features.images.effects.processors;

import android.content.Context;

import cn.telnolin.R;

public class ImageEffectNoneProcessor extends ImageEffectProcessorBase {

	public ImageEffectNoneProcessor(Context context) {
		super(context,
				R.string.text_processor_image_effect_none_name_shared,
				R.drawable.processor_image_effect_none_sample_shared);
	}

	/**
	 * Returning false routes convertByUri to workViaUri, so no bitmap is decoded and the original
	 * Uri comes back.
	 */
	@Override
	protected boolean requiresWorkViaBitmap() {
		return false;
	}

}
