/*
 * Fixed sender kinds whose log text comes from a string array resource, indexed by ordinal.
 */
package cn.telnolin.shared.actions;

import android.view.MenuItem;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

public enum PredefinedActionSenderKind implements IActionSenderProvider {

	HEADER,
	NAVIGATION,
	MENU,
	HARDWARE,
	
	LISTVIEW,
	IMAGEVIEW,
	EDITTEXT,
	BUTTON;
	
	private static final String[] senderTexts;
	
	static {
		// The array is loaded once, on first use of the enum, so its entries must follow the
		// constant order.
		senderTexts = ApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.action_sender_predefined);
	}

	@Override
	public String getActionSenderText() {
		return senderTexts[ordinal()];
	}
	
	public static Object convertIfPredefined(Object sender) {
		// Menu items are logged as MENU; every other sender passes through unchanged.
		return (sender instanceof MenuItem) ? MENU : sender;
	}
}
