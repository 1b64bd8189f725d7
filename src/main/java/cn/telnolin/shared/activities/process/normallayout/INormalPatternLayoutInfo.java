/*
 * Layout info that narrows its definition, header info and both navigation infos to the normal
 * types used to fill text and click handling.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;

public interface INormalPatternLayoutInfo extends IBasicPatternLayoutInfo{
	INormalPatternLayoutDefinition getLayoutDefinition();
	INormalHeaderInfo getHeaderInfo();
	INormalNavigationInfo getLeftNavigation();
	INormalNavigationInfo getRightNavigation();
}
