package cn.telnolin.msn.modules.images.effects;

import Renbenix.Android.SDK.Image360JNI;

import cn.telnolin.framework.utilities.LogUtil;

/**
 * Utilties for image effect.
 *
 */
public abstract class EffectTool {
	
	private EffectTool(){
		//not allowed
	}
	/**
	 * Create a image effect sdk
	 * @return null if cannot load 360 sdk
	 */
	public final static Image360JNI createEffectSDK(){
		// Null when Verify rejects the key, so every caller must handle a missing sdk.
		Image360JNI ret = new Image360JNI();
		//verify the sdk key
		if(!ret.Verify("YOUR_360_SDK_KEY")){
			ret = null;//reset
			LogUtil.w(null, "image-effect:failed to load 360 sdk");
		}
		return ret;
	}
}
