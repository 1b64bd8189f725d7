/*
 * Offers one pick from a plain list where a tap both chooses and closes the dialog, keeping the
 * choice as an index into items. The tap marks the outcome as not canceled, and the dismiss that
 * follows then reports the chosen key through cancelSelection with the flag already false. Only a
 * Cancel button is added.
 */
package cn.telnolin.shared.features.filters.processors;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class CommonSingleSelectionDialogProcessor
				extends CommonSelectionDialogProcessorBase {
	
	/**
	 * -1 means nothing chosen; subclasses use it as the initial check position and write taps into
	 * it.
	 */
	protected int selectedIndex;
	
	public CommonSingleSelectionDialogProcessor(int titleResId,
	                                            ArrayList<? extends KeyTextPair> items,
	                                            ArrayList<String> preSelectedKeys,
	                                            String defaultFormatString,
	                                            IDialogCallback callback)
	{
		super(titleResId, items, preSelectedKeys, defaultFormatString, callback);
		
		selectedIndex = calculateSelectedIndex();
	}
	
	//region Initialization Supports
	
	private int calculateSelectedIndex() {
		// Takes the first match in item order, not key order, so keys [C, A] over items A, B, C
		// give 0.
		int ret = -1;
		ArrayList<String> keys = preSelectedKeys;
		ArrayList<? extends KeyTextPair> items = super.items;
		
		if (items != null && keys != null) {
			for (int i = 0; i < items.size(); i++) {
				if (ArrayUtil.IndexOf(keys, items.get(i).getKey()) >= 0) {
					ret = i;
					break;
				}
			}
		}
		
		return ret;
	}
	
	//endregion
	
	@Override
	protected void prepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setItems(generateAvailiableSelections(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
				// Has to run before the list closes the dialog, or the dismiss would record the
				// tap as canceled.
				setCanceledIfNull(false);
			}
		});
		
		addNegativeButton(builder);
	}
	
	@Override
	public ArrayList<String> getResult() {
		ArrayList<String> ret = null;
		
		// With null items the index stays -1, so items is read only once an index is set.
		if (selectedIndex >= 0)
			ret = ArrayUtil.convertToArrayList(new String[]{ items.get(selectedIndex).getKey() });
		
		return ret;
	}
}
