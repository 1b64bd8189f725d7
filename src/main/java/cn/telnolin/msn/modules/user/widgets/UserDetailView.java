/*
 * A vertically scrolling profile panel, with its scroll bar hidden, that inflates
 * view_user_profile_msn and binds a presence indicator, name text, header image and two buttons.
 * setViewData first clears earlier content through refreshView, then fills the views from a
 * UserDetail and marks the view as filled, so the next call knows there is something to clear.
 * Callers attach behaviour to the buttons through the two getters.
 */
package cn.telnolin.msn.modules.user.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.msn.R;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class UserDetailView extends ScrollView implements ICustomWidget {
	private TextView checkinView;
	private TextView lastCheckinTimeView;
	private TextView distanceView;
	private MsnStatusIndicator msnStatusView;
	private TextView nameView;
	private IDisposableHost disposable;
	private RelativeLayout checkinLayout;
	private ImageView checkinHeaderImage;
	private ExtendedImageView imageHeaderView;
	private Button sayHelloBtn;
	private Button sendPrivateMessageBtn;
	/**
	 * True once setViewData has shown a user; refreshView does its clearing only while this is
	 * set, and it is never reset to false.
	 */
	private boolean refresh = false;

	/**
	 * Only the two-argument constructor inflates the layout, so after this one every view field
	 * stays null.
	 */
	public UserDetailView(Context context) {
		super(context);
	}

	public UserDetailView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		View.inflate(context, R.layout.view_user_profile_msn, this);

		msnStatusView = (MsnStatusIndicator) this
				.findViewById(R.id.user_profile_msn_status);
		nameView = (TextView) this.findViewById(R.id.user_profile_name_text);
		imageHeaderView = (ExtendedImageView) this.findViewById(R.id.user_profile_image_header);
		sayHelloBtn = (Button) this.findViewById(R.id.user_profile_say_hello_btn);
		sendPrivateMessageBtn = (Button) this.findViewById(R.id.user_profile_send_private_message_btn);
		
		setVerticalScrollBarEnabled(false);
		
	}

	/**
	 * 
	 * @param activity
	 * @param userDetail
	 *            the person details to show on this view. Pass null to reset
	 *            this view.
	 * @param disposable
	 * @param isMe
	 */
	public void setViewData(IActivityExtender activity, UserDetail userDetail,
			IDisposableHost disposable, boolean isMe) {
		// Clearing comes first so one user's data never mixes with the next; with a null
		// userDetail the view stays cleared and the earlier disposable host is kept.
		this.refreshView();

		if (userDetail != null) {
			// Kept so refreshView can hand the same host to the image view when it clears the
			// header image.
			this.disposable = disposable;

			msnStatusView.setMsnStatus(userDetail.getPresence());
			nameView.setText(userDetail.getName());
			imageHeaderView.setImageRemoteUrl(userDetail.getIcon(), MsnConstants.Application.USER_PHOTO_EDGE, disposable);

			refresh = true;
		}
	}

	public void refreshView() {
		if (refresh) {
			// these views are not bound from the layout and may be null
			if (checkinView != null) {
				checkinView.setText("");
			}
			if (lastCheckinTimeView != null) {
				lastCheckinTimeView.setText("");
			}
			if (distanceView != null) {
				distanceView.setText("");
			}
			// The name and header image are bound by the two-argument constructor, so they are
			// cleared without null checks; the presence indicator is not reset here.
			nameView.setText("");
			// A null URL and null edge blank the header image.
			imageHeaderView.setImageRemoteUrl(null, null, disposable);
		}

	}

	public final Button getSayHelloBtn() {
		return sayHelloBtn;
	}

	public final Button getSendPrivateMessageBtn() {
		return sendPrivateMessageBtn;
	}

}
