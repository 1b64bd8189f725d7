/*
 * Builds the normal layout's part definitions, creating a new object on every call. The header
 * definition carries the normal header text view id. Each navigation definition keeps the normal
 * text view id but takes its container id from the base class's matching left or right navigation
 * definition.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutDefinition;

public class DefaultNormalPatternLayoutDefinition extends DefaultBasicPatternLayoutDefinition
	implements INormalPatternLayoutDefinition
{

	@Override
	public DefaultNormalHeaderDefinition getHeaderDefinition() {
		return new DefaultNormalHeaderDefinition();
	}

	@Override
	public DefaultNormalNavigationDefinition getLeftNavigationDefinition() {
		return new DefaultNormalNavigationDefinition() {
			@Override
			public int getNavigationContainerId() {
				// Queries the base definition on every call, so the left container id always
				// follows whatever the base class returns.
				return DefaultNormalPatternLayoutDefinition.super.getLeftNavigationDefinition().getNavigationContainerId();
			}
		};
	}

	@Override
	public DefaultNormalNavigationDefinition getRightNavigationDefinition() {
		return new DefaultNormalNavigationDefinition() {
			@Override
			public int getNavigationContainerId() {
				// Same as the left side, but delegating to the base right navigation definition
				// for its container id.
				return DefaultNormalPatternLayoutDefinition.super.getRightNavigationDefinition().getNavigationContainerId();
			}
		};
	}
}
