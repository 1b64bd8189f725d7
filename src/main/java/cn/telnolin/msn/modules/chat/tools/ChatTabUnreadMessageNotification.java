package cn.telnolin.msn.modules.chat.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.shared.helpers.misc.IViewCreator;

/**
 * Puts the unread-message sign into the chat tab indicator and publishes it on the global
 * operation center, where new messages show it and opening a chat hides it.
 */
public class ChatTabUnreadMessageNotification {

	private final Activity activity;

	public ChatTabUnreadMessageNotification(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The sign starts visible when the account still has unread messages flagged. Outside a tab
	 * activity no sign is found or made, and null is published.
	 */
	public void setUnreadMessageSignOnChatTab() {
		IRoutineCarrier routine = activity instanceof IRoutineCarrier ? (IRoutineCarrier) activity : null;
		ImageView sign = (ImageView) DashBoardActivity.findOrAddViewInChatTabIndicator(activity,
				R.id.tab_chat_unread_sign_image, new IViewCreator() {
					@Override
					public View createView(Context context, ViewGroup container) {
						return MsnApplicationWithCenterHub.getInstance().getSystemServiceCenter()
								.getLayoutInflater(context)
								.inflate(R.layout.piece_chat_tab_unread_sign_msn, container, false);
					}
				});
		if (sign != null) {
			sign.setVisibility(MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(routine)
					.getContactsHolder().isUnreadNeedIndicator() ? View.VISIBLE : View.GONE);
		}
		MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(routine)
				.setUnreadMessageSignImage(sign);
	}
}
