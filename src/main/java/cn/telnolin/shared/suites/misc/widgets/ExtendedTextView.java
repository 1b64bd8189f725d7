/*
 * A TextView that applies a text shadow from layout attributes: it reads the radius and the x and
 * y offsets as pixel sizes plus a color, and calls setShadowLayer only when the color is nonzero
 * and the radius is positive.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class ExtendedTextView extends TextView {
	
	/**
	 * Reads no attributes, so no shadow is applied.
	 */
	public ExtendedTextView(Context context) {
		super(context);
	}

	public ExtendedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		extractAttrs(context, attrs, defStyle);
	}

	public ExtendedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_ExtendedTextView_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			int shadowRadius = qtArray.getDimensionPixelSize(1, 0);
			int shadowDx = qtArray.getDimensionPixelSize(2, 0);
			int shadowDy = qtArray.getDimensionPixelSize(3, 0);
			int shadowColor = qtArray.getColor(0, 0);
			// A zero color or zero radius leaves the default shadow untouched; for example, radius
			// 4px with color 0 sets nothing.
			if(shadowColor!=0 && shadowRadius>0){
				setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			}
		} finally {
			qtArray.recycle();
		}
	}
}
