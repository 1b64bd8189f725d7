/*
 * An extra image source whose name joins the selection list and whose Uri PickupRawImageStep
 * outputs.
 */
package cn.telnolin.shared.features.images.pickup;

import android.net.Uri;

import cn.telnolin.shared.suites.misc.data.KeyTextPair;

public interface SelectApproachExtention {

	KeyTextPair getName();
	
	boolean needEffect();
	 
	boolean needCrop();
	
	Uri getImageUri();
	
}
