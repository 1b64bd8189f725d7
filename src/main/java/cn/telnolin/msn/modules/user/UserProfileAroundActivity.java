/*
 * Pages through users passed in the launching intent, one UserDetailView per user, and moves
 * between them with horizontal flings. comeToMe packs the starting index and the users array.
 * fillFillpper reads them back and inflates one blank page per user. fillUserDetailView fills the
 * current page from users[selectionPosition]. A fling moves the flipper and the index together by
 * one and stops at either end of the array.
 */
package cn.telnolin.msn.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.msn.modules.user.widgets.UserDetailView;

public class UserProfileAroundActivity extends UserProfileActivityBase {

	private static final String INTENT_EXTRA_USERS = "users";
	private static final String INTENT_EXTRA_POSITION = "selectionPosition";
	private int selectionPosition;
	private Parcelable[] users;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts when horizontal travel exceeds 120 pixels. A start x of 400 and an end x
		// of 250 gives 150, which is over 120, so the next user is shown. A start of 250 and an
		// end of 400 gives -150, so the previous one is shown. Shorter flings return false.
		boolean result = false;
		if (e1.getX() - e2.getX() > 120) { // 切换到下一个View
			// At the last index, for example 2 of 3 users, this returns false, so the flipper
			// never wraps round to the first page.
			if ((users != null)
					&& (selectionPosition == users.length - 1)) {
				return false;
			}
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_program_screen_left_in_msn));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_program_screen_left_out_msn));
			this.flipper.showNext();
			// The new current page becomes the one to fill, and the index moves in step with it.
			this.userDetailView = (UserDetailView) flipper.getCurrentView();
			selectionPosition = selectionPosition + 1;
			fillUserDetailView();

			result = true;
		} else if (e1.getX() - e2.getX() < -120) { // 切换到上一个View
			// At index 0 this returns false, so the flipper never wraps to the last page.
			if ((users != null) && (selectionPosition == 0)) {
				return false;
			}
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_program_screen_right_in_msn));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animation_program_screen_right_out_msn));
			this.flipper.showPrevious();
			this.userDetailView = (UserDetailView) flipper.getCurrentView();
			selectionPosition = selectionPosition - 1;
			fillUserDetailView();
			result = true;
		}
		return result;
	}

	@Override
	protected void fillFillpper() {
		getInput();
		// Adds one identical page per user. With no users the flipper stays empty and the base
		// class leaves userDetailView null.
		if ((users != null) && (users.length > 0)) {
			for (int j = 0; j < users.length; j++) {
				UserDetailView userDetailView = (UserDetailView) getLayoutInflater()
						.inflate(
								R.layout.item_user_detail_view_flipper_msn,
								null);
				flipper.addView(userDetailView);
			}
		}
	}

	@Override
	protected void fillUserDetailView() {
		// Needs users set and selectionPosition inside it. All pages come from the same layout, so
		// only this data tells them apart.
		UserDetail userDetail = (UserDetail) users[this.selectionPosition];
		userDetailView.setViewData(this, userDetail, this, false);
	}

	private void getInput() {
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Bundle.getInt returns 0 when the extra is absent, so the first user is the default.
		selectionPosition = b.getInt(INTENT_EXTRA_POSITION);
		users = b.getParcelableArray(INTENT_EXTRA_USERS);
	}

	/**
	 * Opens this screen at selectionPosition within users, under the same keys that getInput reads
	 * back.
	 */
	public static void comeToMe(Context context, int selectionPosition,
			UserDetail[] users) {
		Intent i = new Intent(context, UserProfileAroundActivity.class);
		i.putExtra(INTENT_EXTRA_POSITION, selectionPosition);
		i.putExtra(INTENT_EXTRA_USERS, users);
		context.startActivity(i);
	}
}
