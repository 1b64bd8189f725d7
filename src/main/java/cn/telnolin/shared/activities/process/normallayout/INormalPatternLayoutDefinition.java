/*
 * Layout definition that narrows the header and left and right navigation definitions to the
 * normal types, which carry text view ids.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutDefinition;

public interface INormalPatternLayoutDefinition extends IBasicPatternLayoutDefinition{
	INormalHeaderDefinition getHeaderDefinition();
	INormalNavigationDefinition getLeftNavigationDefinition();
	INormalNavigationDefinition getRightNavigationDefinition();
}
