package cn.telnolin.shared.suites.misc.drawing;

import android.graphics.drawable.Drawable;

/**
 * Supports the draw instance create.
 */
public interface IDrawableCreator {
	
	/**
	 * Creates a drawable instance and returns it.
	 */
	Drawable createDrawable();	
}
