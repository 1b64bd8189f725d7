/*
 * Opens an SMS composer prefilled with text taken from the first action argument, through a
 * chooser titled with this action's title resource, then logs the action. doExecute validates the
 * argument and execute builds and starts the intent.
 */
package cn.telnolin.msn.modules.venue.action;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

public class SendSmsAction extends SharedActionBase {

	public SendSmsAction(IActivityExtender context) {
		super(66202,
				null, R.string.text_activity_venues_detail_send_venue_sms_msn,
				null, context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		// A missing or non-string first argument throws UnsupportedOperationException instead of
		// returning false.
		if (args.length > 0 && args[0] instanceof String)
			execute(sender, (String) args[0]);
		else
			throw new UnsupportedOperationException();

		return true;
	}

	protected void execute(Object sender, String content) {
		// An smsto URI with no number leaves the recipient to the user, and the sms_body extra
		// carries the prefilled text.
		Uri uri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.putExtra("sms_body", content);
		sendIntent.putExtra("compose_mode", true);
		ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(),
				sendIntent, getTitleResId());

		logAction(sender, null, null);
	}

}
