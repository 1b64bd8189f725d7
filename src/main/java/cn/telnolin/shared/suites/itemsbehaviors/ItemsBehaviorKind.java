/*
 * Lists the adapter behaviors, each with a display name read once from a string array resource
 * indexed by ordinal, so the array order must match the constants.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

public enum ItemsBehaviorKind {
	REFRESH, SEARCH, PAGING, UPDATE;

	private final static String[] actionNameTexts = ApplicationWithCenterHub
			.getInstance().getResources()
			.getStringArray(R.array.action_name_predefined_items_behavior);

	public String getActionName() {
		return ItemsBehaviorKind.actionNameTexts[this.ordinal()];
	}
}
