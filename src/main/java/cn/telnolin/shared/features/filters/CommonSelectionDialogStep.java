/*
 * Runs a selection dialog as one wizard step and hands the user's choice back through the step's
 * output bundle. Callers store the items, filter type, pre-selected keys, default format string
 * and title resource in the input bundle, through the full constructor or the put methods, before
 * the step executes. The execution thread registers a dialog creator, asks the UI thread to show
 * dialog 13011, then blocks on the wait lock. The creator picks a processor by filter type, and
 * the processor's callback records either the selection or a cancel and wakes the blocked thread.
 */
package cn.telnolin.shared.features.filters;

import android.app.Activity;
import android.app.Dialog;

import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.features.filters.processors.CommonMultipleSelectionDialogProcessor;
import cn.telnolin.shared.features.filters.processors.CommonSelectionDialogProcessorBase;
import cn.telnolin.shared.features.filters.processors.CommonSingleSelectionDialogProcessor;
import cn.telnolin.shared.features.filters.processors.CommonSingleSelectionWithButtonsDialogProcessor;
import cn.telnolin.shared.features.filters.processors.CommonSingleSelectionWithCancelButtonDialogProcessor;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class CommonSelectionDialogStep extends NewThreadWizardStepBase {

	/**
	 * Set as the candidate result when the user cancels, in place of Activity.RESULT_OK.
	 */
	public static final int RESULT_FAIL_CANCELED = 102;

	/**
	 * Keys for the input bundle; each put method writes one, and the matching protected getter
	 * reads it back when the dialog is built.
	 */
	public static final String INPUT_KEY_ITEMS = "items";
	public static final String INPUT_KEY_FILTER_TYPE = "filter_type";
	public static final String INPUT_KEY_PRE_SELECTED_KEYS = "pre_selected_keys";
	public static final String INPUT_KEY_DEFAULT_FORMAT_STRING = "default_format_string";
	public static final String INPUT_KEY_TITLE_RES = "title_res";

	/**
	 * Keys for the output bundle; the callback writes them only on a confirmed selection.
	 */
	public static final String OUTPUT_KEY_SELECTED_KEYS = "selected_keys";
	public static final String OUTPUT_KEY_SELECTED_ITEMS = "selected_items";

	public CommonSelectionDialogStep(Activity hostingActivity) {
		super(hostingActivity, null);
	}

	public CommonSelectionDialogStep(Activity hostingActivity,
			ArrayList<? extends KeyTextPair> items, FilterTypeKind filterType,
			ArrayList<String> preSelectedKeys, String defaultFormatString,
			int titleRes) {
		this(hostingActivity);

		putAllInput(items, filterType, preSelectedKeys, defaultFormatString,
				titleRes);
	}

	/**
	 * Writes all five inputs at once; the dialog reads them from the bundle only when it is
	 * created, so a later put call before then replaces what is written here.
	 */
	public final void putAllInput(ArrayList<? extends KeyTextPair> items,
			FilterTypeKind filterType, ArrayList<String> preSelectedKeys,
			String defaultFormatString, int titleRes) {
		putItemsToInput(items);
		putFilterTypeInput(filterType);
		putPreSelectedKeysInput(preSelectedKeys);
		putDefaultFormatStringToInput(defaultFormatString);
		putTitleResToInput(titleRes);
	}

	public void putItemsToInput(ArrayList<? extends KeyTextPair> items) {
		getInputParameters().putParcelableArrayList(INPUT_KEY_ITEMS, items);
	}

	final protected ArrayList<? extends KeyTextPair> getItemsFromInput() {
		return getInputParameters().<KeyTextPair> getParcelableArrayList(
				INPUT_KEY_ITEMS);
	}

	public void putFilterTypeInput(FilterTypeKind filterKind) {
		getInputParameters().putParcelable(INPUT_KEY_FILTER_TYPE, filterKind);
	}

	final protected FilterTypeKind getFilterTypeFromInput() {
		return (FilterTypeKind) getInputParameters().getParcelable(
				INPUT_KEY_FILTER_TYPE);
	}

	public void putPreSelectedKeysInput(ArrayList<String> selectedKeys) {
		getInputParameters().putStringArrayList(INPUT_KEY_PRE_SELECTED_KEYS,
				selectedKeys);
	}

	final protected ArrayList<String> getPreSelectedKeysFromInput() {
		return getInputParameters().getStringArrayList(
				INPUT_KEY_PRE_SELECTED_KEYS);
	}

	final public void putDefaultFormatStringToInput(String defaultFormatString) {
		getInputParameters().putString(INPUT_KEY_DEFAULT_FORMAT_STRING,
				defaultFormatString);
	}

	final protected String getDefaultFormatStringFromInput() {
		return getInputParameters().getString(INPUT_KEY_DEFAULT_FORMAT_STRING);
	}

	final public void putTitleResToInput(int titleRes) {
		getInputParameters().putInt(INPUT_KEY_TITLE_RES, titleRes);
	}

	/**
	 * Bundle.getInt returns 0 when no title resource has been stored.
	 */
	final protected int getTitleResFromInput() {
		return getInputParameters().getInt(INPUT_KEY_TITLE_RES);
	}

	protected void putSelectedKeysToOutput(ArrayList<String> selectionKeys) {
		getOutputParameters()
				.putStringArrayList(OUTPUT_KEY_SELECTED_KEYS, selectionKeys);
	}

	final public ArrayList<String> getSelectedKeysFromOutput() {
		return getOutputParameters().getStringArrayList(OUTPUT_KEY_SELECTED_KEYS);
	}

	protected void putSelectedItemsToOutput(
			ArrayList<? extends KeyTextPair> selectedItems) {
		getOutputParameters().putParcelableArrayList(OUTPUT_KEY_SELECTED_ITEMS,
				selectedItems);
	}

	final public ArrayList<? extends KeyTextPair> getSelectedItemsFromOutput() {
		return getOutputParameters()
				.<KeyTextPair> getParcelableArrayList(OUTPUT_KEY_SELECTED_ITEMS);
	}

	// Dialog id used for the selection dialog
	private Runnable showDialog = new Runnable() {
		@Override
		public void run() {
			getHostingActivity().showDialog(13011);
		}
	};

	/**
	 * Registered under the same id 13011 that the showDialog runnable requests, so the two numbers
	 * must stay equal.
	 */
	private DialogCreatorListenerBase filterDialogCreator = new DialogCreatorListenerBase(
			13011) {
		@Override
		public Dialog createDialog(IActivityExtender activity) {
			return createSelectionDialog();
		}
	};

	private CommonSelectionDialogProcessorBase.IDialogCallback callback = new CommonSelectionDialogProcessorBase.IDialogCallback() {
		public void callback(ArrayList<String> result,
				ArrayList<? extends KeyTextPair> selectedItems, boolean canceled) {
			// Holds the wait lock while writing results, so they are in place before the blocked
			// execution thread is notified.
			synchronized (getWaitLock()) {
				// A cancel writes no output keys and only sets the candidate result, so callers
				// should check the result before reading the selected keys or items.
				if (canceled) {
					setCandidateResult(RESULT_FAIL_CANCELED);
				} else {
					putSelectedKeysToOutput(result);
					putSelectedItemsToOutput(selectedItems);
					setResult(Activity.RESULT_OK);
				}
				// Wakes the thread parked in executeStepInExecutionThread.
				ThreadUtil.notifyObject(getWaitLock());
			}
		}
	};

	@Override
	protected Integer executeStepInExecutionThread() throws WizardException {
		// The creator is registered before the show request is posted, so it is in place when the
		// UI thread asks for dialog 13011.
		getHostingActivityAsIActivityExtender().registerDialogCreation(this,
				filterDialogCreator);
		getHostingActivityAsIActivityExtender().runOnUi(showDialog);

		LogUtil.d(this, "Waiting for user select...");

		// Blocks the execution thread, not the UI thread, until the dialog callback notifies this
		// same lock.
		ThreadUtil.waitObject(getWaitLock());

		return null;
	}

	private Dialog createSelectionDialog() {
		Dialog ret = null;

		CommonSelectionDialogProcessorBase processor = null;
		// Switching on a null filter type throws NullPointerException, so a filter type must be
		// stored before the dialog is created.
		switch (getFilterTypeFromInput()) {
		case NONE:
			// NONE passes null in place of the pre-selected keys, so any stored keys are ignored
			// in this mode.
			processor = new CommonSingleSelectionDialogProcessor(
					getTitleResFromInput(), getItemsFromInput(), null,
					getDefaultFormatStringFromInput(), callback);
			break;
		case RADIO:
			processor = new CommonSingleSelectionDialogProcessor(
					getTitleResFromInput(), getItemsFromInput(),
					getPreSelectedKeysFromInput(),
					getDefaultFormatStringFromInput(), callback);
			break;
		// RADIO, RADIO_WITH_BUTTONS and RADIO_WITH_CANCEL_BUTTON differ only in which
		// single-selection processor class is built; all three receive the same inputs.
		case RADIO_WITH_BUTTONS:
			processor = new CommonSingleSelectionWithButtonsDialogProcessor(
					getTitleResFromInput(), getItemsFromInput(),
					getPreSelectedKeysFromInput(),
					getDefaultFormatStringFromInput(), callback);
			break;
		case RADIO_WITH_CANCEL_BUTTON:
			processor = new CommonSingleSelectionWithCancelButtonDialogProcessor(
					getTitleResFromInput(), getItemsFromInput(),
					getPreSelectedKeysFromInput(),
					getDefaultFormatStringFromInput(), callback);
			break;
		case CHECK:
			processor = new CommonMultipleSelectionDialogProcessor(
					getTitleResFromInput(), getItemsFromInput(),
					getPreSelectedKeysFromInput(),
					getDefaultFormatStringFromInput(), callback);
			break;

		// Every current FilterTypeKind value has a case; a value without one would leave the
		// processor null, and the method would return a null dialog.
		default:
			break;
		}

		if (processor != null) {
			ret = processor.createDialog(getHostingActivity());
		}

		return ret;
	}
}
