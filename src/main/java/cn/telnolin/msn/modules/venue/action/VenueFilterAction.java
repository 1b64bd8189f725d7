/*
 * Lets the user narrow a venue list by category. Executing the action starts a background task
 * that fetches the categories from the data center, then shows a single-choice dialog with an
 * extra "all" entry in front of them. When the user confirms a key that differs from the filter's
 * current category, that key goes back through the IFilter given at construction, tagged with the
 * CATEGORY kind. If the fetch fails, a server-error reminder is shown instead.
 */
package cn.telnolin.msn.modules.venue.action;

import android.app.Activity;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.venue.data.contracts.VenueCategory;
import cn.telnolin.msn.modules.venue.data.contracts.VenueFilterKind;
import cn.telnolin.shared.actions.SharedActionBase;
import cn.telnolin.shared.features.filters.CommonSelectionDialogWizard;
import cn.telnolin.shared.features.filters.FilterTypeKind;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;
import java.util.List;

public class VenueFilterAction extends SharedActionBase {

	/**
	 * Supplies the current selection and receives the new one. It is set once in the constructor
	 * and read again each time the task finishes or the dialog closes.
	 */
	private IFilter filter;

	public VenueFilterAction(IActivityExtender ownerActivity, IFilter filter) {
		super(66607, null,
				R.string.text_common_filter_shared,
				R.drawable.menu_filter_msn, ownerActivity);
		this.filter = filter;
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		new VenuesClickTask() {
			@Override
			protected void onExecuteOk(VenueCategory[] items) {
				super.onExecuteOk(items);
				VenueFilterAction.this.runCallback();
			}
		}.execute();

		logAction(sender, null, null);
		// Returns false because the work is still running in the background. runCallback is called
		// later from onExecuteOk, once the dialog has been started.
		return false;
	}

	public interface IFilter {

		String getSelectedCategory();

		void executeFilter(String selectedCategory, VenueFilterKind kind);
	}

	private class VenuesClickTask extends TaskBase<Void, VenueCategory[]> {

		protected VenuesClickTask() {
			super(getOwnerActivity().getActivity(), null);
		}

		@Override
		protected VenueCategory[] doExecute() throws Exception {
			return MsnApplicationWithCenterHub.getInstance()
					.getDataCenter(getOwnerActivity()).getVenueCategories();
		}

		@Override
		protected void onExecuteOk(VenueCategory[] items) {
			final VenueFilterKind kind = VenueFilterKind.CATEGORY;
			KeyTextPair ktp = new KeyTextPair();
			ktp.setKey("all");
			ktp.setFormatString(MsnApplicationWithCenterHub
					.getInstance().getString(
							R.string.text_activity_users_default_string_msn));
			// The array is one longer than the categories so that slot 0 can hold the "all" entry.
			// For example, 5 categories give 6 entries, with the categories copied into slots 1 to
			// 5.
			KeyTextPair[] temp = new KeyTextPair[items.length + 1];
			temp[0] = ktp;
			System.arraycopy(items, 0, temp, 1, items.length);
			ArrayList<String> selectionKeys = new ArrayList<String>();
			// With no current category, the "all" key is preselected, so the dialog always opens
			// with exactly one key checked.
			if (filter.getSelectedCategory() != null)
				selectionKeys.add(filter.getSelectedCategory());
			else
				selectionKeys.add(temp[0].getKey());
			
			ArrayList<KeyTextPair> arrays = ArrayUtil.convertToArrayList(temp);
			final CommonSelectionDialogWizard sfww = new CommonSelectionDialogWizard(
					getOwnerActivity().getActivity(), arrays,
					FilterTypeKind.RADIO_WITH_CANCEL_BUTTON, selectionKeys,
					null, R.string.text_dialog_title_filter_msn);
			sfww.setCallback(new WizardBase.IWizardCallback() {
				public void callback(int result) {
					if (result == Activity.RESULT_OK) {
						List<String> retKeys = sfww.getSelectedKeys();
						// Only the first selected key counts. An empty selection, or confirming
						// the category that is already active, makes no filter call.
						String s = retKeys.size() > 0 ? retKeys.get(0) : null;
						if (s != null
								&& !s.equals(filter.getSelectedCategory()))
							filter.executeFilter(s, kind);
					}
				}
			});
			sfww.start();
		}

		@Override
		protected void onExecuteFailed() {
			new ReminderDialog(getOwnerActivity().getActivity(),
					MsnApplicationWithCenterHub.getInstance().getString(
							R.string.exception_server_shared),
					R.drawable.reminder_icon_msn).show();
		}
	}

}
