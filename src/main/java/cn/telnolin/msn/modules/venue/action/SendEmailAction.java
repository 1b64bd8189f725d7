/*
 * Builds a mail-compose intent from a subject and a body passed as action arguments and hands it
 * to the system through a chooser titled with this action's own title resource. doExecute checks
 * the argument shape and delegates to execute, which starts the chooser and then logs the action.
 */
package cn.telnolin.msn.modules.venue.action;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

public class SendEmailAction extends SharedActionBase {

	public SendEmailAction(IActivityExtender context) {
		super(66203,
				null, R.string.text_activity_venues_detail_send_venue_email_msn,
				null, context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		// Both the subject and the body must be strings in the first two slots. Fewer arguments or
		// any other types throw UnsupportedOperationException rather than returning false.
		if (args.length > 1 && args[0] instanceof String
				&& args[1] instanceof String)
			execute(sender, (String) args[0], (String) args[1]);
		else
			throw new UnsupportedOperationException();

		return true;
	}

	protected void execute(Object sender, String subject, String content) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		// A bare mailto URI with ACTION_SENDTO limits the chooser to apps that handle mail
		// addresses and leaves the recipient to the user.
		emailIntent.setData(Uri.parse("mailto:"));
		ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(),
				emailIntent, getTitleResId());

		logAction(sender, null, null);
	}

}
