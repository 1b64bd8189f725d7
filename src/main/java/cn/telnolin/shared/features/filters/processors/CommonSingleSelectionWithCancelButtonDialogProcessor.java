/*
 * Shows the items as radio choices where a single tap picks an item and closes the dialog at once.
 * A Cancel button is the only other way out.
 */
package cn.telnolin.shared.features.filters.processors;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class CommonSingleSelectionWithCancelButtonDialogProcessor
				extends CommonSingleSelectionDialogProcessor {
	
	public CommonSingleSelectionWithCancelButtonDialogProcessor(int titleResId,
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
					// completeSelection has to come first: it fixes the flag as not canceled and
					// reports before dialog.cancel() fires the cancel and dismiss hooks. Those
					// hooks report again but leave the flag false, and swapping the two calls
					// would lock in canceled.
					selectedIndex = which;
					completeSelection();
					dialog.cancel();
				}
			});
		
		addNegativeButton(builder);
	}
	
	//endregion
}
