/*
 * Wraps a single CommonSelectionDialogStep in a sequential wizard that runs on a
 * ThreadPerTaskExecutor, and copies the step's selected keys and items into fields once the step
 * has executed.
 */
package cn.telnolin.shared.features.filters;

import android.app.Activity;
import android.os.Bundle;

import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;
import cn.telnolin.framework.wizards.SequentialWizardBase;
import cn.telnolin.framework.wizards.WizardStepBase;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectionDialogWizard extends SequentialWizardBase {
	/**
	 * Both stay null until postStepExecution runs; after a cancel they hold whatever the step's
	 * output bundle has for those keys, since the cancel path writes none.
	 */
	private ArrayList<String> selectedKeys;
	private ArrayList<? extends KeyTextPair> selectedItems;

	private CommonSelectionDialogStep selectionDialogStep;

	public CommonSelectionDialogWizard(Activity hostingActivity,
			ArrayList<? extends KeyTextPair> items, FilterTypeKind filterType,
			ArrayList<String> preSelectedKeys, String defaultFormatString,
			int titleRes) {
		super(new ThreadPerTaskExecutor(), hostingActivity, null);

		selectionDialogStep = new CommonSelectionDialogStep(hostingActivity,
				items, filterType, preSelectedKeys, defaultFormatString,
				titleRes);
	}

	@Override
	protected void defineSteps(List<WizardStepBase> steps,
			Bundle incomingInstanceState) {
		steps.add(selectionDialogStep);
	}

	@Override
	protected void postStepExecution(WizardStepBase step) {
		super.postStepExecution(step);

		// The selection step is the only step defined, so each call copies its output whichever
		// step is passed in.
		selectedKeys = selectionDialogStep.getSelectedKeysFromOutput();
		selectedItems = selectionDialogStep.getSelectedItemsFromOutput();
	}

	final public ArrayList<String> getSelectedKeys() {
		return selectedKeys;
	}

	final public ArrayList<? extends KeyTextPair> getSelectedItems() {
		return selectedItems;
	}

}
