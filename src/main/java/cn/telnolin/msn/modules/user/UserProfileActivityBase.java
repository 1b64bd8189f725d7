/*
 * Shows user details as pages in a ViewFlipper of UserDetailView items, with a back button, a
 * header and a button on each page that opens EditProfileActivity. Once the layout is applied, the
 * post-layout listener builds the gesture detector, lets the subclass add pages to the flipper,
 * takes the current page and wires its button. Rendering then asks the subclass to fill that page.
 * Every touch goes to the gesture detector first. The callbacks here consume nothing, so a
 * subclass overrides them to act on gestures.
 */
package cn.telnolin.msn.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.user.widgets.UserDetailView;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

public abstract class UserProfileActivityBase extends
		NormalActivityBase<DefaultNormalPatternLayoutInfo> implements
		GestureDetector.OnGestureListener {

	/**
	 * Created only in the post-layout listener, and dispatchTouchEvent uses it on every touch.
	 */
	protected GestureDetector detector;

	/**
	 * Holds the pages that fillFillpper adds.
	 */
	protected ViewFlipper flipper;

	/**
	 * The page shown right now. Subclasses reassign it when they switch pages, so
	 * fillUserDetailView fills whatever is visible.
	 */
	protected UserDetailView userDetailView;

	public UserProfileActivityBase() {
		super();
		// The listener runs after the layout is applied, so the views it looks up already exist.
		this.addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
	}

	private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity,
				StateEventArgs<Bundle> args) {
			// The activity is its own gesture listener, so the callbacks below, or a subclass's
			// overrides, receive the gestures.
			detector = new GestureDetector(UserProfileActivityBase.this);
			flipper = (ViewFlipper) activity.getActivity().findViewById(
					R.id.user_detail_view_flipper);
			// Pages must be added before the current view is read on the next line. If the flipper
			// stays empty, getCurrentView gives null and no button is wired.
			fillFillpper();
			userDetailView = (UserDetailView) flipper.getCurrentView();
			registerEventWithButton();
		}

	};

	private void registerEventWithButton() {
		// Null when fillFillpper added no pages.
		if (userDetailView != null) {
			userDetailView.getSendPrivateMessageBtn().setOnClickListener(
					sendPrivateMessageBtnOnClickListener);
		}
	}

	/**
	 * Must add the pages to flipper. It is called once, after layout and before the current page
	 * is taken.
	 */
	protected abstract void fillFillpper();

	/**
	 * Fills userDetailView with data. It is called from render and by subclasses after they switch
	 * pages.
	 */
	protected abstract void fillUserDetailView();

	private View.OnClickListener sendPrivateMessageBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(UserProfileActivityBase.this,
					EditProfileActivity.class);
			startActivity(i);
		}
	};

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_detail_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_back_shared;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UserProfileActivityBase.this.finish();
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_user_profile_msn;
					}
				};
			}
		};
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {

		// Runs after the post-layout listener has set userDetailView, so the page it fills is the
		// one on screen.
		fillUserDetailView();

		// No background task is started here, so no status register is returned.
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event first. If a gesture callback returns true, for example a
		// subclass's onFling, the event is treated as handled and normal dispatch to the views is
		// skipped.
		boolean ret = detector.onTouchEvent(ev);
		if (!ret) {
			ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
