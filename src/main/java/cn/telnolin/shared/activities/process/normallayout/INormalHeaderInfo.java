/*
 * Header content contract: text as a resource id or a string, plus a click listener. The info
 * object is itself a click listener.
 */
package cn.telnolin.shared.activities.process.normallayout;

import android.view.View;

import cn.telnolin.shared.activities.process.basiclayout.IBasicHeaderInfo;

public interface INormalHeaderInfo extends IBasicHeaderInfo, View.OnClickListener{
	Integer getHeaderTextResId();
	String getHeaderTextString();
	View.OnClickListener getHeaderOnClickListener();
}
