/*
 * Callback receiving the view whose measuring has finished.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.view.View;

public interface OnMeasureCompleteListener {
	void onMeasureComplete(View v);
}
