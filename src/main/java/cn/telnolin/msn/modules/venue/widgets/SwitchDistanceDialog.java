/*
 * Shows a list dialog of conversation distance choices and reports the one the user taps. The
 * constructor hands the layout and list ids to SwitchDialog, then installs the click listener and
 * a DistanceAdapter over ConversationDistanceKind.getIconlist(). The adapter marks the row at the
 * position given at construction, and a click passes the item at that position plus the position
 * itself to the caller's callback before cancelling the dialog. Rows and callback values line up
 * only while getIconlist() returns the same order on each call.
 */
package cn.telnolin.msn.modules.venue.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.messaging.contacts.ConversationDistanceKind;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.SwitchDialog;
import cn.telnolin.msn.modules.common.widgets.CustomTypefaceSpan;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.util.List;

/**
 * 修改范围 对话框
 *
 */
public class SwitchDistanceDialog extends SwitchDialog {

	private IDialogSwitchDistanceAction dialogAction;

	/**
	 * 原选择项 位置
	 */
	private int oldSelectionPosition;

	/**
	 * The listener field is declared further down but initialised before this body runs, so
	 * setOnItemClickListener does not receive null.
	 */
	public SwitchDistanceDialog(Context context, IDialogSwitchDistanceAction dialogAction, int oldSelectionPosition) {
		super(context, R.layout.dialog_switch_distance_msn, R.id.switch_distance_list);
		this.dialogAction = dialogAction;
		this.oldSelectionPosition = oldSelectionPosition;
		// 设置选项集合的选中动作
		setOnItemClickListener(itemOnclickListener);
		// 设置选项的适配器
		setAdapter(new DistanceAdapter(getContext(), ConversationDistanceKind.getIconlist()));
	}

	/**
	 * 距离选项适配器
	 *
	 */
	private class DistanceAdapter extends ItemsAdapterBase<ConversationDistanceKind> {

		protected DistanceAdapter(Context context,
                                  List<ConversationDistanceKind> items) {
			super(context, R.layout.item_dialog_switch_distance_msn, items);
		}

		@Override
		protected void fillItemView(int groupPosition, View contentView,
                                    ViewGroup parent) {

			final ImageView iconView = (ImageView) contentView
					.findViewById(R.id.item_switch_distance_msn_icon);
			final TextView nameView = (TextView) contentView
					.findViewById(R.id.item_switch_distance_name);
			final ExtendedImageView selectionIconView = (ExtendedImageView) contentView
					.findViewById(R.id.item_switch_distance_selection_icon);

			ConversationDistanceKind item = getItem(groupPosition);
			iconView.setBackgroundResource(item.getIconId());
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			SpannableString spistance = new SpannableString(item.getDisplayName());
			SpannableString spdesc = new SpannableString(MsnApplicationWithCenterHub.getInstance().getString(R.string.venue_diatance_less));
			float size = 12.0f;
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the 12.0 size span from spreading to text added at
			// its end, so the appended suffix keeps the view's own style.
			spistance.setSpan(new CustomTypefaceSpan(null,0,size),0,spistance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(spistance);
			ssb.append(spdesc);
			nameView.setText(ssb);

			// Both branches set visibility so the result does not depend on the view's earlier
			// state; oldSelectionPosition never changes because a click closes the dialog.
			if (oldSelectionPosition == groupPosition) {
				// 显示选中
				selectionIconView.setVisibility(View.VISIBLE);
			} else {
				selectionIconView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 单击 事件
	 */
	private AdapterView.OnItemClickListener itemOnclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			dialogAction.callback(ConversationDistanceKind.getIconlist().get(position), position);
			// The callback runs first, so the caller has the choice before the dialog closes.
			SwitchDistanceDialog.this.cancel();
		}
	};

	public static interface IDialogSwitchDistanceAction {
		void callback(ConversationDistanceKind displayValue,int position);
	}

	public static final String PARAM_DIALOG_CALLBACK_VALUE = "displayedValue";

}
