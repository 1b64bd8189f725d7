/*
 * Wraps a platform toast around a custom view, either inflated from a layout resource or passed in
 * directly. Each show call re-applies that view and a remembered duration. Static helpers build
 * plain text toasts with an optional gravity.
 */
package cn.telnolin.shared.suites.toast;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.telnolin.framework.core.ApplicationWithCenterHub;

public class NormalToast extends Toast {
	/**
	 * Remembered between calls so that show(-1) reuses it; it starts at the short length.
	 */
	private int duration = Toast.LENGTH_SHORT;
	private View view;

	public NormalToast(Context context, int layoutResId) {
		super(context);
		view = inflateView(layoutResId);
	}

	public NormalToast(Context context, View highPriorityView) {
		super(context);
		view = highPriorityView;
	}

	// -1 keeps the previously used duration.
	public void show(int durationCustomized) {
		if (durationCustomized != -1)
			duration = durationCustomized;
		setDuration(duration);
		setView(view);
		super.show();
	}

	public static Toast makeText(Context context, CharSequence text, int duration, int gravity) {
		Toast result = Toast.makeText(context, text, duration);
		// Zero keeps the platform's default placement; any other value is applied as the gravity
		// with no x or y offset.
		if (gravity != 0)
			result.setGravity(gravity, 0, 0);
		return result;
	}

	public static Toast makeText(Context context, int resId, int duration, int gravity)
			throws Resources.NotFoundException {
		return NormalToast.makeText(context, context.getResources().getText(resId), duration, gravity);
	}

	private View inflateView(int resource) {
		LayoutInflater inflate = (LayoutInflater) ApplicationWithCenterHub.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent means the layout root's own layout attributes are not applied.
		View v = inflate.inflate(resource, null);
		return v;
	}
}
