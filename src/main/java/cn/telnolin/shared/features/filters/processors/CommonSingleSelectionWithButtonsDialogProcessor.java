/*
 * Shows the items as radio choices, starting at the preselected index, with Confirm and Cancel
 * buttons. A tap only moves selectedIndex. The outcome is reported when Confirm, Cancel or a close
 * reaches the base class, and getResult gives the last tapped key in every case, canceled or not.
 */
package cn.telnolin.shared.features.filters.processors;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class CommonSingleSelectionWithButtonsDialogProcessor
				extends CommonSingleSelectionDialogProcessor {
	
	public CommonSingleSelectionWithButtonsDialogProcessor(int titleResId,
	                                                       ArrayList<? extends KeyTextPair> items,
	                                                       ArrayList<String> preSelectedKeys,
	                                                       String defaultFormatString,
	                                                       IDialogCallback callback)
	{
		super(titleResId, items, preSelectedKeys, defaultFormatString, callback);
	}
	
	//region Processors
	
	@Override
	protected void prepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setSingleChoiceItems(
			generateAvailiableSelections(),
			selectedIndex,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedIndex = which;
				}
			});
		
		addButtons(builder);
	}
	
	//endregion
}
