/*
 * Supplies the header definition for the normal layout by naming the view id where the header
 * title text is written.
 */
package cn.telnolin.shared.activities.process.normallayout;

import cn.telnolin.R;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicHeaderDefinition;

public class DefaultNormalHeaderDefinition extends DefaultBasicHeaderDefinition
	implements INormalHeaderDefinition
{
	@Override
	public Integer getHeaderTextViewId() {
		return R.id.pattern_header_text;
	}
}
