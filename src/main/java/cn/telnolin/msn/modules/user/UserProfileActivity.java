/*
 * Shows another user's profile for an email passed in the intent. comeToMe puts the email under
 * the "email" extra. fillFillpper inflates a UserDetailView into the flipper. fillUserDetailView
 * reads the email back and runs UserProfileTask, which fetches the UserDetail and hands it to
 * userDetailView.
 */
package cn.telnolin.msn.modules.user;

import android.content.Context;
import android.content.Intent;

import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.user.data.api.UserDetailServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.msn.modules.user.widgets.UserDetailView;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

public class UserProfileActivity extends UserProfileActivityBase {

	/**
	 * Extra key written by comeToMe; fillUserDetailView reads the same literal "email".
	 */
	private static final String INTENT_EXTRA_EMAIL = "email";

	@Override
	protected void fillFillpper() {
		UserDetailView detailView = (UserDetailView) getLayoutInflater().inflate(
				R.layout.item_user_detail_view_flipper_msn, null);
		flipper.addView(detailView);
	}

	@Override
	protected void fillUserDetailView() {
		Intent i = getIntent();
		// Requires the intent to carry extras, which comeToMe supplies.
		String email = i.getExtras().getString("email");
		UserProfileTask task = new UserProfileTask();
		task.execute(email);
	}

	public static void comeToMe(Context context, String email) {
		Intent i = new Intent(context, UserProfileActivity.class);
		i.putExtra(INTENT_EXTRA_EMAIL, email);
		context.startActivity(i);
	}

	private class UserProfileTask extends
			TaskBase<String, UserDetail> {

		protected UserProfileTask() {
			super(
					UserProfileActivity.this,
					new TaskPogressMultipleViewer(
							new TaskProgressViewByDialog(
									MsnApplicationWithCenterHub
											.getInstance()
											.getString(
													cn.telnolin.msn.R.string.task_message_loading_msn)),
							new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected UserDetail doExecute()
				throws Exception {
			UserDetailServiceInvoker service = new UserDetailServiceInvoker(UserProfileActivity.this);
			// The email passed to execute is the task's only parameter.
			return service.retrieveUserDetail(getParameters()[0]);
		}

		@Override
		protected void onExecuteOk(UserDetail result) {
			// Runs with the fetched detail once the task succeeds; no handler for a failed load is
			// overridden here.
			userDetailView.setViewData(UserProfileActivity.this, result, UserProfileActivity.this, false);
		}

	}

}
