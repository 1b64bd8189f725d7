/*
 * Builds an activity's view tree from a pattern layout. applyLayoutPattern inflates the pattern
 * resource named by the definition, fills the header and the left and right navigation containers
 * through the info objects' fill callbacks, then inflates the activity's own layout into the body
 * container. It also registers two self-removing render listeners: one hides the delay show area
 * before rendering and the other shows it once rendering completes. The inflater is fetched once
 * in the constructor and reused for every inflation. handleTextView and handleImageView are
 * helpers that header and navigation callbacks can call to bind text, images and click handlers.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.process.ActivityLayoutFillerBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;

/**
 * Layout filler for basic layout pattern. <br/>
 * Fill layout pattern and view content.
 * <ul>
 * <li>Fill header, navigation, body, delay show area on layout pattern.</li>
 * <li>Fill view content specified by layout resource id.</li>
 * </ul>
 */
public class ActivityBasicLayoutFiller extends ActivityLayoutFillerBase {

	private IActivityExtender targetActivity;
	private Integer specificLayoutResId;
	private IBasicPatternLayoutInfo layoutInfo;
	private LayoutInflater inflater;

	public ActivityBasicLayoutFiller(IActivityExtender activity,
			Integer specificLayoutResId, IBasicPatternLayoutInfo layoutInfo) {
		// Only the activity is required; a null layoutInfo makes applyLayoutPattern return null,
		// and a null specificLayoutResId leaves the body empty.
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		targetActivity = activity;
		this.specificLayoutResId = specificLayoutResId;
		this.layoutInfo = layoutInfo;

		inflater = ApplicationWithCenterHub.getInstance()
				.getSystemServiceCenter().getLayoutInflater(activity.getActivity());
	}

	@Override
	protected IActivityExtender getTargetActivity() {
		return targetActivity;
	}

	@Override
	protected Integer getSpecificLayoutResId() {
		return specificLayoutResId;
	}

	@Override
	protected IBasicPatternLayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	@Override
	protected LayoutInflater getInflater() {
		return inflater;
	}

	// layout pattern
	@Override
	protected final View applyLayoutPattern() {
		View ret = null;

		// Reads through the getter rather than the field, so a subclass overriding getLayoutInfo
		// supplies the info used here.
		IBasicPatternLayoutInfo layoutInfo = getLayoutInfo();
		if (layoutInfo != null) {
			IBasicPatternLayoutDefinition def = layoutInfo.getLayoutDefinition();
			if (def != null) {
				// pattern layout
				ret = inflatViewIntoOptionalContainer(
						def.getPatternLayoutResId(), null);

				// Header and navigation are filled before the body, and neither runs if the
				// pattern failed to inflate.
				if (ret != null) {
					// fill except body
					fillPatternExceptBody(ret, def, layoutInfo);

					// content view (body)
					fillBody(ret, def, layoutInfo);
				}
			}

			// Runs whenever layoutInfo is non-null, even when there is no definition and nothing
			// was inflated.
			processExtraBehaviors(layoutInfo);
		}

		return ret;
	}

	/**
	 * Looks up the body container inside the freshly inflated pattern rather than the activity,
	 * since the pattern is not attached yet; a missing container silently skips the body.
	 */
	private void fillBody(View scope, IBasicPatternLayoutDefinition def,
			IBasicPatternLayoutInfo info) {
		if (def != null && info != null) {
			Integer resId = getSpecificLayoutResId();
			if (resId != null) {
				ViewGroup container = retrieveViewGroupById(scope,
						def.getBodyContainerId());
				if (container != null) {
					inflatViewIntoOptionalContainer(resId, container);
				}
			}
		}
	}

	/**
	 * def and info are dereferenced without checks; applyLayoutPattern has already ensured both
	 * are non-null.
	 */
	private void fillPatternExceptBody(View root,
			IBasicPatternLayoutDefinition def, IBasicPatternLayoutInfo info) {
		// layout title elements
		fillHeader(root, def.getHeaderDefinition(), info.getHeaderInfo());

		// navigation
		fillNavigation(root, def.getLeftNavigationDefinition(),
				info.getLeftNavigation());
		fillNavigation(root, def.getRightNavigationDefinition(),
				info.getRightNavigation());

		applyExtraPatterns(root, def, info);
	}

	/**
	 * Subclass hook that runs after header and navigation are filled but before the body is
	 * inflated.
	 */
	protected void applyExtraPatterns(View scope, IBasicPatternLayoutDefinition def,
			IBasicPatternLayoutInfo info) {
		// do nothing
	}

	private void fillHeader(View scope, IBasicHeaderDefinition def,
			IBasicHeaderInfo info) {
		if (def != null && info != null) {
			ViewGroup container = retrieveViewGroupById(scope,
					def.getHeaderContainerId());
			if (container != null) {
				View header = inflatViewIntoOptionalContainer(
						info.getHeaderPartLayoutResId(), container);
				// Passes this filler so the header callback can use handleTextView and
				// handleImageView on the inflated part.
				info.fillHeader(this, container, header, getLayoutInfo(), def);
			}
		}
	}

	private void fillNavigation(View scope, IBasicNavigationDefinition def,
			IBasicNavigationInfo info) {
		if (def != null && info != null) {
			ViewGroup container = retrieveViewGroupById(scope,
					def.getNavigationContainerId());
			if (container != null) {
				View navigation = inflatViewIntoOptionalContainer(
						info.getNavigationPartLayoutResId(), container);
				info.fillNavigation(this, container, navigation,
						getLayoutInfo(), def);
			}
		}
	}

	// helper methods
	private void processExtraBehaviors(IBasicPatternLayoutInfo layoutInfo) {
		// hide the delay show area before rendering and show it again once rendering completes
		IActivityExtender targetExtender = layoutInfo.getTargetActivity();
		// Registration happens only when the info's host activity itself implements
		// IActivityExtender; that activity can differ from this filler's targetActivity.
		Activity hostActivity = targetExtender == null ? null : targetExtender.getActivity();
		if (hostActivity != null && hostActivity instanceof IActivityExtender) {
			ActivityRenderEventListenerBase listener = new DelayShowAfterRenderListener(
					layoutInfo) {
				@Override
				protected void executeEvent(ViewGroup delayShowArea) {
					delayShowArea.setVisibility(View.INVISIBLE);
				}

				@Override
				protected void removeListener(IActivityExtenderWithPatternLayout act) {
					act.removeOnPreRenderListener(this);
				}
			};
			((IActivityExtender) hostActivity).addOnPreRenderListener(
					(IActivityExtender) hostActivity, listener);

			listener = new DelayShowAfterRenderListener(
					layoutInfo) {
				@Override
				protected void executeEvent(ViewGroup delayShowArea) {
					delayShowArea.setVisibility(View.VISIBLE);
				}

				@Override
				protected void removeListener(IActivityExtenderWithPatternLayout act) {
					act.removeOnRenderCompletedListener(this);
				}
			};
			((IActivityExtender) hostActivity).addOnRenderCompletedListener(
					(IActivityExtender) hostActivity, listener);
		}
	}

	private abstract class DelayShowAfterRenderListener extends ActivityRenderEventListenerBase {
		protected final IBasicPatternLayoutInfo layoutInfo;

		protected DelayShowAfterRenderListener(IBasicPatternLayoutInfo layoutInfo) {
			this.layoutInfo = layoutInfo;
		}

		@Override
		public void onEvent(IActivityExtender activity, ActivityRenderEventArgs args) {
			IActivityExtender targetExtender = layoutInfo.getTargetActivity();
			Activity hostActivity = targetExtender == null ? null : targetExtender.getActivity();
			if (hostActivity != null
					&& hostActivity instanceof IActivityExtenderWithPatternLayout) {
				// Identity check: if the host now holds a different layout info instance, the
				// stale listener changes nothing. Refresh renders are also ignored.
				if (((IActivityExtenderWithPatternLayout) hostActivity).getPatternLayoutInfo() ==
						layoutInfo &&
						args != null && !args.isRefresh()) {
					ViewGroup vg = layoutInfo.getDelayShowArea();
					if (vg != null) {
						executeEvent(vg);
					}
				}

				// The listener removes itself on the first event, whether or not it changed
				// visibility, so each registration fires at most once.
				removeListener(((IActivityExtenderWithPatternLayout) hostActivity));
			}
		}

		protected abstract void executeEvent(ViewGroup delayShowArea);

		protected abstract void removeListener(IActivityExtenderWithPatternLayout act);
	}

	/**
	 * textString wins over textResId, and the click listener is attached only when some text was
	 * set. For example, (null, R.string.x, l, true) sets the resource text and l, while (null,
	 * null, l, true) hides the view and ignores l.
	 */
	public final void handleTextView(View scope, Integer viewId, Integer textResId,
			String textString, View.OnClickListener onClickListener, boolean goneIfNoText) {
		if (viewId != null) {
			View v = scope.findViewById(viewId);
			if (v != null && v instanceof TextView) {
				TextView txt = (TextView) v;
				if (textString != null) {
					txt.setText(textString);
					if (onClickListener != null) txt.setOnClickListener(onClickListener);
				}
				else if (textResId != null) {
					txt.setText(textResId);
					if (onClickListener != null) txt.setOnClickListener(onClickListener);
				}
				else if (goneIfNoText) {
					txt.setVisibility(View.GONE);
				}
			}
		}
	}

	public final void handleImageView(View scope, Integer viewId, Integer imageResId,
			View.OnClickListener onClickListener, boolean goneIfNoImage) {
		if (viewId != null) {
			View v = scope.findViewById(viewId);
			if (v != null && v instanceof ImageView) {
				ImageView img = (ImageView) v;
				if (imageResId != null) {
					img.setImageResource(imageResId);
					// Unlike handleTextView, this sets the listener even when it is null, which
					// clears any earlier listener.
					img.setOnClickListener(onClickListener);
				}
				else if (goneIfNoImage) {
					img.setVisibility(View.GONE);
				}
			}
		}
	}
}
