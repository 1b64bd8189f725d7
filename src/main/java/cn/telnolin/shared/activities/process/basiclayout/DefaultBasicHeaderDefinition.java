/*
 * Points header lookups at the shared pattern's header title container id.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import cn.telnolin.R;

public class DefaultBasicHeaderDefinition implements IBasicHeaderDefinition {
	@Override
	public int getHeaderContainerId() {
		return R.id.pattern_header_title_container;
	}
}
