/*
 * Clickable span for a user mention. When enabled, a click opens the user's detail through
 * ViewUserDetailAction, passing a localized sender title string and the stored user id.
 */
package cn.telnolin.msn.modules.stream.data;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.user.action.ViewUserDetailAction;

public class UserSpan extends ClickableSpanBase {

	private String userId;
	
	public UserSpan(IActivityExtender context, String userId, boolean isClickable) {
		super(context.getActivity(), isClickable);
		this.userId = userId;
	}
	
	@Override
	public void onClick(View widget) {
		if (this.isClickable) {			
			// The cast needs the Activity returned by getActivity() to also implement
			// IActivityExtender. The title string is looked up through the same context.
			ViewUserDetailAction action = new ViewUserDetailAction((IActivityExtender) this.context);
			action.executeAction(this.context.getString(R.string.action_sender_stream_item_view_user_detail_title_msn), 
					this.userId);
		} // if (this.isClickable)
	} // public void onClick(View widget){
	
} // public class UserSpan extends ClickableSpanBase {
