/*
 * Supplies the shared pattern's message container id and the id of the text view inside it.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import cn.telnolin.R;

public class DefaultBasicMessageDefinition implements IBasicMessageDefinition {
	@Override
	public int getMessageContainerId() {
		return R.id.pattern_message_container;
	}

	@Override
	public Integer getMessageTextViewId() {
		return R.id.pattern_message_text;
	}
}
