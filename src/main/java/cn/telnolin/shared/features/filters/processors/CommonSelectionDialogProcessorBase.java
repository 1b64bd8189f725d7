/*
 * Builds an AlertDialog for choosing among key/text items and reduces every way of closing it to
 * one reported outcome. createDialog sets the title and the cancel and dismiss hooks, then lets a
 * subclass add its list and buttons through prepareDialogBuilder. Confirm goes to
 * completeSelection, while Cancel, backing out and dismissal go to cancelSelection. Each of these
 * sets the canceled flag only while it is unset and then passes getResult to the callback, so the
 * callback can run more than once, but the flag keeps the first outcome.
 */
package cn.telnolin.shared.features.filters.processors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.telnolin.R;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.helpers.ItemsHelper;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public abstract class CommonSelectionDialogProcessorBase {
	
	protected final int titleResId;
	
	protected final ArrayList<? extends KeyTextPair> items;
	protected final ArrayList<String> preSelectedKeys;
	protected final String defaultFormatString;
	
	private final IDialogCallback callback;
	
	/**
	 * Null until the first complete or cancel call and fixed after it, so the dismiss that follows
	 * a Confirm still reports false.
	 */
	private Boolean canceled;
	
	//region Constructs
	
	protected CommonSelectionDialogProcessorBase(int titleResId,
	                                             ArrayList<? extends KeyTextPair> items,
	                                             ArrayList<String> preSelectedKeys,
	                                             String defaultFormatString,
	                                             IDialogCallback callback)
	{
		this.titleResId = titleResId;
		this.items = items;
		this.preSelectedKeys = preSelectedKeys;
		this.defaultFormatString = defaultFormatString;
		this.callback = callback;
	}
	
	//endregion
	
	//region Prepare
	
	public final AlertDialog createDialog(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelSelection();
			}
		});
		prepareDialogBuilder(builder);
		
		AlertDialog ret = builder.create();
		// Set on the built dialog, so every close, including one after a button or item tap,
		// reports again through cancelSelection.
		ret.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelSelection();
			}
		});
		
		return ret;
	}
	
	protected void prepareDialogBuilder(AlertDialog.Builder builder) {
		// Empty
	}
	
	/**
	 * Entries keep item order, so a list position maps straight back to items.get(position).
	 */
	protected final String[] generateAvailiableSelections() {
		String[] ret;
		
		if (items == null)
			ret = new String[0];
		else {
			ret = new String[items.size()];
			for (int i = 0; i < ret.length; i++)
				ret[i] = generateDisplayText(items.get(i));
		}
		
		return ret;
	}
	
	private String generateDisplayText(KeyTextPair item) {
		String ret;
		
		// The item's own format wins over the default, and raw text is used only without either;
		// format "%s items" with text "5" shows "5 items".
		if (item.getFormatString() != null)
			ret = String.format(item.getFormatString(), item.getText());
		else if (defaultFormatString != null)
			ret = String.format(defaultFormatString, item.getText());
		else
			ret = item.getText();
		
		return ret;
	}
	
	protected final void addButtons(AlertDialog.Builder builder) {
		addPositiveButton(builder);
		addNegativeButton(builder);
	}
	
	protected final void addPositiveButton(AlertDialog.Builder builder) {
		builder.setPositiveButton(R.string.text_common_confirm_shared, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				completeSelection();
			}
		});
	}
	
	protected final void addNegativeButton(AlertDialog.Builder builder) {
		builder.setNegativeButton(R.string.text_common_cancel_shared, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelSelection();
			}
		});
	}
	
	//endregion
	
	//region Processors
	
	protected final void completeSelection() {
		setCanceledIfNull(false);
		executeCallback();
	}
	
	protected final void cancelSelection() {
		setCanceledIfNull(true);
		executeCallback();
	}
	
	private void executeCallback() {
		if (callback != null) {
			ArrayList<String> result = getResult();
			// The result goes out even when canceled, so a choice a subclass has kept is still
			// passed on Cancel.
			callback.callback(result, ItemsHelper.parseSelectedItems(items, result), this.canceled);
		}
	}
	
	protected final void setCanceledIfNull(boolean canceled) {
		if (this.canceled == null)
			this.canceled = canceled;
	}
	
	//endregion
	
	//region Results
	
	public final boolean isCanceled() {
		// An unset flag counts as canceled, so this returns true before any button or close.
		return canceled == null ? true : canceled;
	}
	
	public abstract ArrayList<String> getResult();
	
	//endregion
	
	//region Icb Callback
	
	public interface IDialogCallback {
		void callback(ArrayList<String> result, ArrayList<? extends KeyTextPair> selectedItems, boolean isCanceled);
	}
	
	//endregion
}
