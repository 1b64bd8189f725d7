/*
 * Tracks one checked flag per item for a multi-choice dialog, seeds the flags from the preselected
 * keys, and turns the checked flags back into keys when the base class reports the outcome. The
 * dialog gets this array as its initial check state, and the click listener writes each change
 * into the same array.
 */
package cn.telnolin.shared.features.filters.processors;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class CommonMultipleSelectionDialogProcessor
				extends CommonSelectionDialogProcessorBase {
	
	/**
	 * Same length as items, or empty when items is null; index i holds the state of items.get(i).
	 */
	private boolean[] selections;
	
	public CommonMultipleSelectionDialogProcessor(int titleResId,
	                                              ArrayList<? extends KeyTextPair> items,
	                                              ArrayList<String> preSelectedKeys,
	                                              String defaultFormatString,
	                                              IDialogCallback callback)
	{
		super(titleResId, items, preSelectedKeys, defaultFormatString, callback);
		
		selections = calculateSelections();
	}
	
	//region Initialization Supports
	
	private boolean[] calculateSelections() {
		// An item starts checked when ArrayUtil.IndexOf finds its key in preSelectedKeys, so keys
		// [B] over items A, B, C give false, true, false.
		boolean[] ret;
		ArrayList<? extends KeyTextPair> items = super.items;
		
		if (items == null)
			ret = new boolean[0];
		else {
			ret = new boolean[items.size()];
			
			ArrayList<String> keys = preSelectedKeys;
			if (keys != null) {
				for (int i = 0; i < items.size(); i++)
					ret[i] = ArrayUtil.IndexOf(keys, items.get(i).getKey()) >= 0;
			}
		}
		
		return ret;
	}
	
	//endregion
	
	@Override
	protected void prepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setMultiChoiceItems(
			generateAvailiableSelections(),
			selections,
			new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (selections != null)
						selections[which] = isChecked;
				}
			});
		
		// Confirm reports the checked items; without it every close counts as canceled.
		addButtons(builder);
	}
	
	@Override
	public ArrayList<String> getResult() {
		ArrayList<String> ret = null;
		
		if (items != null && selections != null) {
			ret = new ArrayList<>();
			
			// Keys come out in item order, so flags true, false, true over A, B, C give [A, C];
			// with items but nothing checked the list is empty, not null.
			for (int i = 0; i < selections.length; i++) {
				if (selections[i])
					ret.add(items.get(i).getKey());
			}
		}
		
		return ret;
	}
}
