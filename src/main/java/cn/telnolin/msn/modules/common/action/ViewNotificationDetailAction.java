/*
 * Routes a tapped NotifyItem to the matching detail action. Comment notifications open the comment
 * action for a stream item, and admin notifications go to the user, venue or URL viewer chosen by
 * the direction's destination. Each target action is created fresh on the owning activity and run
 * with the direction's argument.
 */
package cn.telnolin.msn.modules.common.action;

import android.text.TextUtils;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.action.CommentStreamItemAction;
import cn.telnolin.msn.modules.stream.data.contracts.NotifyItem;
import cn.telnolin.msn.modules.user.action.ViewUserDetailAction;
import cn.telnolin.msn.modules.venue.action.ViewVenueDetailAction;
import cn.telnolin.shared.actions.SharedActionBase;

public class ViewNotificationDetailAction extends SharedActionBase {

	public ViewNotificationDetailAction(IActivityExtender context) {
		super(66401,
				null,
				R.string.action_name_notification_view_detail_msn,
				null,
				context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		if (parameters.length > 0 && parameters[0] instanceof NotifyItem) {			
			this.execute(sender, (NotifyItem) parameters[0]);
		}else{
			throw new UnsupportedOperationException();
		}
		return true;
	}

	protected void execute(Object sender, NotifyItem item) {
		// Both values are read before the type is checked, so every item passed in needs a
		// non-null direction.
		String dest=item.getDirection().getDest();
		String arg=item.getDirection().getArg();
		// For "comment", arg must be an integer item id; a non-numeric arg throws
		// NumberFormatException.
		if("comment".equals(item.getType())){
			CommentStreamItemAction action=new CommentStreamItemAction((IActivityExtender)this.getOwnerActivity().getActivity());
			action.executeAction(sender, Integer.parseInt(arg));
		}else if("admin".equals(item.getType())){
			// TextUtils.equals accepts a null dest. An unknown dest or an unknown type falls
			// through and does nothing, yet doExecute still returns true.
			if(TextUtils.equals("user", dest)){
				//userId
				ViewUserDetailAction action=new ViewUserDetailAction((IActivityExtender)this.getOwnerActivity().getActivity());
				action.executeAction(sender, arg);
			}else if(TextUtils.equals("venue", dest)){
				//venueId
				ViewVenueDetailAction action=new ViewVenueDetailAction((IActivityExtender)this.getOwnerActivity().getActivity());
				// Venue ids are parsed to int, while user ids are passed on as strings.
				action.executeAction(sender, Integer.parseInt(arg));
			}else if(TextUtils.equals("url", dest)){
				//url
				ViewURLLinkDetailAction action=new ViewURLLinkDetailAction((IActivityExtender)this.getOwnerActivity().getActivity());
				action.executeAction(sender, arg);
			}
		}
	}

}
