/*
 * Clickable span for a venue. When enabled, a click runs ViewVenueDetailAction with a localized
 * sender title and the numeric venue id.
 */
package cn.telnolin.msn.modules.stream.data;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.action.ViewVenueDetailAction;

public class VenueSpan extends ClickableSpanBase {

	private int venueId;
	/**
	 * Holding the extender itself lets onClick build the action without casting the inherited
	 * context, which UserSpan and UrlSpan have to do.
	 */
	private IActivityExtender activity;
	
	public VenueSpan(IActivityExtender activity, int venueId, boolean isClickable) {
		super(activity.getActivity(), isClickable);
		this.activity = activity;
		this.venueId = venueId;
	}
	
	@Override
	public void onClick(View widget) {
		if (this.isClickable) {			
			ViewVenueDetailAction action = new ViewVenueDetailAction(this.activity);
			action.executeAction(this.context.getString(R.string.action_sender_stream_item_view_venue_detail_title_msn), 
					this.venueId);
		} // if (this.isClickable)
	} // public void onClick(View widget){
	
} // public class VenueSpan extends ClickableSpanBase {
