/*
 * Header definition that adds the id of the view showing the header text.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.shared.activities.process.basiclayout.IBasicHeaderDefinition;

public interface INormalHeaderDefinition extends IBasicHeaderDefinition{
	Integer getHeaderTextViewId();
}
