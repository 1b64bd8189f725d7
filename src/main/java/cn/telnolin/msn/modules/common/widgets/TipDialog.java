/*
 * Shows a reminder dialog with a tip title and content and two buttons. The positive button only
 * dismisses the dialog. The negative button runs a BackAction with the NAVIGATION sender kind on
 * the same activity extender, and does not dismiss the dialog itself.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;

public class TipDialog{
	private IActivityExtender context;
	public TipDialog(IActivityExtender activity){
		this.context = activity;
	}
	public void show(){
		CustomReminderDialog dialog = new CustomReminderDialog(context);
		dialog.setTitleRes(R.string.text_tip_title_msn)
			.setContent(R.string.text_tip_content_msn)
			.setPositiveButton(
					R.string.text_common_back_shared, getPositiveButtonListener(dialog))
			.setNegativeButton(
					R.string.text_tip_give_up_msn, getNegativeButtonListener())   
			.show();
	}
	private android.view.View.OnClickListener getNegativeButtonListener(){
		return new android.view.View.OnClickListener(){
			public void onClick(View v) {
				BackAction action = new BackAction(context);
				action.executeAction(PredefinedActionSenderKind.NAVIGATION);
			}
		};
	}

	/**
	 * The dialog is passed in because the listener is built before show() and must close that
	 * exact instance.
	 */
	private android.view.View.OnClickListener getPositiveButtonListener(CustomReminderDialog dialog){
		return new android.view.View.OnClickListener(){
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}
}
