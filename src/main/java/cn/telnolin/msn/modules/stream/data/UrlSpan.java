/*
 * Clickable span for a URL. When enabled, a click passes the sender and the URL to one of two
 * actions: ViewURLLinkDetailAction inside the app, or URILinkOpenAction for the system default.
 * Which one is chosen at construction and does not change afterwards.
 */
package cn.telnolin.msn.modules.stream.data;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.modules.common.action.URILinkOpenAction;
import cn.telnolin.msn.modules.common.action.ViewURLLinkDetailAction;

public class UrlSpan extends ClickableSpanBase {

	enum OpenType {
		OS_DEFAULT,
		INNER_BROWSER
	}

	private String url;	
	/**
	 * Both constructors end in the five-argument one, which always overwrites this initial value.
	 */
	private OpenType openType = OpenType.OS_DEFAULT;
	private Object sender;
	
	/**
	 * Passes useOsDefault as false, so spans built this way open through the in-app detail action.
	 */
	public UrlSpan(IActivityExtender context, Object sender, String url, boolean isClickable) {
		this(context, sender, url, isClickable, false); 
	}
	
	public UrlSpan(IActivityExtender context, Object sender, String url, boolean isClickable, boolean useOsDefault) {
		super(context.getActivity(), isClickable);
		this.url = url;
		// For example, true gives OS_DEFAULT and URILinkOpenAction, and false gives INNER_BROWSER
		// and ViewURLLinkDetailAction.
		this.openType = useOsDefault? OpenType.OS_DEFAULT : OpenType.INNER_BROWSER;
		this.sender = sender;
	}
	
	public String getURL() {
		return url;
	}	
	
	@Override
	public void onClick(View widget) {
		if (this.isClickable) {
			switch (this.openType) {				
				case INNER_BROWSER:
					// The inherited context holds context.getActivity(), so this cast needs that
					// Activity to implement IActivityExtender as well.
					ViewURLLinkDetailAction action = new ViewURLLinkDetailAction((IActivityExtender) context);
					action.executeAction(this.sender, this.getURL());
					break;
				case OS_DEFAULT:
					URILinkOpenAction ua = new URILinkOpenAction((IActivityExtender) context);
					ua.executeAction(this.sender, this.getURL());
					break;
			}
		} // if (this.isClickable)
	} // public void onClick(View widget){
	
} // public class UrlSpan extends ClickableSpanBase {
