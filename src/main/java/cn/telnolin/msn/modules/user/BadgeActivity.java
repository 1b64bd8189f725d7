/*
 * Shows a single badge's detail page in the shared web viewer, with a back button on the left that
 * finishes the activity, no right-hand button, and a badge-detail title.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.view.View;

import cn.telnolin.msn.R;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;

public class BadgeActivity extends CommonWebViewerActivity {

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {

	return new DefaultNormalPatternLayoutInfo() {

	    @Override
	    public DefaultNormalNavigationInfo getRightNavigation() {

		// Null leaves the right side of the header without a button.
		return null;
	    }

	    @Override
	    public DefaultNormalNavigationInfo getLeftNavigation() {
		return new DefaultNormalNavigationInfo() {
		    @Override
		    public View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
				// Back only finishes this screen; no result is set here.
				BadgeActivity.this.finish();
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
			return R.string.text_activity_badge_detail_title_msn;
		    }

		};
	    }

	};
    }

    /**
     * Come to me
     * 
     * @param requestCode
     *            Request code
     * @param fromActivity
     *            From activity
     * @param url
     *            Url of item
     */
    public static void launchMe(int requestCode, Activity fromActivity,
	    String url) {

	// Delegates to the web viewer's launcher with the given URL, passing this class so the viewer
	// starts as BadgeActivity with the header defined above.
	CommonWebViewerActivity.launchMe(requestCode, fromActivity, false,
		null, null, url, null, BadgeActivity.class);

    }

}
