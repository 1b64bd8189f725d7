/*
 * Shows a check-in result in the shared web viewer and hands a stream result back to the caller.
 * The header shows a fixed title, the left navigation slot is empty, and the right button finishes
 * the activity. Each time a page finishes loading, any RetrieveStreamResult the base class can
 * supply is put into the result intent with RESULT_OK, so the caller receives it once this
 * activity finishes. Callers start it through launchMe with a request code and read the result
 * under RESULT_DATA_KEY_STREAM.
 */
package cn.telnolin.msn.modules.venue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamResult;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;

public class CheckinResultActivity extends CommonWebViewerActivity {
    /**
     * Extra key under which onPageFinished stores the stream in the result intent; callers must
     * read it back with this same key.
     */
    public static final String RESULT_DATA_KEY_STREAM = "stream";

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                // Returning null leaves the left slot without a navigation item, so the header
                // offers no back button and the right button is the one that finishes the screen.
                return null;
            }

            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckinResultActivity.this.finish();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_activity_checkin_result_complete_msn;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {

                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_checkin_result_title_msn;
                    }
                };
            }
        };
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Data exists?
        RetrieveStreamResult stream = retrieveData(RetrieveStreamResult.class);
        // When no stream is available the result is left as it was; a later page load with data
        // sets it then, and each later success replaces the previous result intent.
        if (stream != null) {
            // Return result data
            Intent data = new Intent();
            data.putExtra(RESULT_DATA_KEY_STREAM, stream);
            setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Passes this class to the base launcher so the viewer opens as CheckinResultActivity, with
     * requestCode routing the result back to the caller.
     */
    public static void launchMe(int requestCode, Activity fromActivity, String url, String html) {
        launchMe(requestCode, fromActivity, false, null, null, url, html,
                CheckinResultActivity.class);
    }
}
