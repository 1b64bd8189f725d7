/*
 * Navigation content contract: text as a resource id or a string, plus the listener set on the
 * navigation view.
 */
package cn.telnolin.shared.activities.process.normallayout;

import android.view.View;

import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationInfo;

public interface INormalNavigationInfo extends IBasicNavigationInfo{
	Integer getTextResId();
	String getTextString();
	View.OnClickListener getOnClickListener();
}
