/*
 * Registers only a name and sample; without a bitmap override, conversion decodes the image, gets
 * null, and returns the original Uri.
 */
package cn.telnolin.shared.features.images.effects.processors;

import android.content.Context;

import cn.telnolin.R;

public class ImageEffectHdrProcessor extends ImageEffectProcessorBase {

	public ImageEffectHdrProcessor(Context context) {
		super(context,
				R.string.text_processor_image_effect_hdr_name_shared,
				R.drawable.processor_image_effect_hdr_sample_shared);
	}

}
