/*
 * Opens a URI string in whatever external app handles ACTION_VIEW, tagging the intent with this
 * package's name as the browser application id; if starting the activity throws, a short toast
 * naming the URI is shown and the action is not logged.
 */
package cn.telnolin.msn.modules.common.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.widget.Toast;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

public class URILinkOpenAction extends SharedActionBase {

	public URILinkOpenAction(IActivityExtender context) {
		super(66502,
				null,
				R.string.action_name_url_link_detail_msn,
				null,
				context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		// A missing or non-String first parameter throws UnsupportedOperationException; any
		// parameters after the first are ignored.
		if (parameters.length > 0 && parameters[0] instanceof String) {			
			this.execute(sender, (String) parameters[0]);
		}else{
			throw new UnsupportedOperationException();
		}
		return true;
	}

	protected void execute(Object sender, String uriStr) {
		Uri uri = Uri.parse(uriStr);
		// The owner extender itself is cast to Context, so the owner passed to the constructor
		// must be a Context object.
		Context context= (Context) this.getOwnerActivity();
		Intent intent = new Intent (Intent.ACTION_VIEW, uri);
        // Browser.EXTRA_APPLICATION_ID lets a browser reuse one window for links coming from the
        // same application.
        intent.putExtra (Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
        	context.startActivity (intent);
        	// Reached only when startActivity returns without throwing.
        	this.logAction(sender, null, null);
        } catch (Exception e) {
            Toast.makeText(context,
                context.getString(R.string.uri_open_by_os_actiity_failed_msn, uri),
                Toast.LENGTH_SHORT).show();
        }	
	}
}
