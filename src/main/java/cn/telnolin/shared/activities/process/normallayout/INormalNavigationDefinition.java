/*
 * Navigation definition that adds the id of the view holding the slot's text.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;

public interface INormalNavigationDefinition extends IBasicNavigationDefinition{
	Integer getTextViewId();
}
