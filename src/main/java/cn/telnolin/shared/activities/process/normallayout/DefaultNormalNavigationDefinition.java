/*
 * Abstract navigation definition for the normal layout that fixes the id of the text view inside a
 * navigation slot. Being abstract, it is used through subclasses such as the anonymous left and
 * right ones in the pattern layout definition.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.R;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicNavigationDefinition;

public abstract class DefaultNormalNavigationDefinition extends DefaultBasicNavigationDefinition
	implements INormalNavigationDefinition
{
	@Override
	public Integer getTextViewId() {
		return R.id.pattern_navigation_text;
	}
}
