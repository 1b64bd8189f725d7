/*
 * Hosts the Sina Weibo authorisation page in the shared web viewer and reads the result out of
 * each URL the page starts to load. An access token and its lifetime found in a URL are written to
 * the preference center. The redirect address seen in the authorisation URL is remembered so the
 * activity can close itself once the browser reaches it. A lazily created task exists only to
 * drive the loading indicator, which is started after layout and completed when loading ends or
 * fails.
 */
package cn.telnolin.msn.modules.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;
import cn.telnolin.shared.helpers.TracebackHelper;

public class ConnectSinaWeiboActivity extends CommonWebViewerActivity
{
    /**
     * These keys are searched for in each '&'-separated part of a URL. The token key includes the
     * leading '#', so it matches only when the token follows the fragment marker.
     */
    private static final String EXPIRES_IN_KEY = "expires_in=";

    private static final String TOKEN_KEY = "#access_token=";

    private static final String REDIRECT_URI_KEY = "redirect_uri=";

    private ConnectSinaWeiboTask task;

    /**
     * Holds the redirect address copied from the latest URL that carried redirect_uri=; it is used
     * to detect the final redirect.
     */
    private String globalRedirectUri;

    public ConnectSinaWeiboActivity()
    {
        addOnPostApplyLayoutListener(this,
                new ActivityBundleEventListenerBase()
                {
                    @Override
                    public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
                    {
                        // Starts the loading indicator once the layout exists; onLoadComplete or
                        // onReceivedError ends it.
                        getTask()
                                .getProgressViewer()
                                .startingExecution(ConnectSinaWeiboActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onLoadComplete()
    {
        getTask().getProgressViewer()
                .executionCompleted(this, ProgressResultType.SUCCESS, null);
    }

    public ConnectSinaWeiboTask getTask()
    {
        ensureTask();
        return task;
    }

    /**
     * Creates the task on first use only, so the indicator started after layout and the one
     * completed later belong to the same viewer.
     */
    private void ensureTask()
    {
        if (task == null)
        {
            task = new ConnectSinaWeiboTask();
        }
    }

    private class ConnectSinaWeiboTask extends TaskWithNetworkBase<Void, Void>
    {
        protected ConnectSinaWeiboTask()
        {
            super(ConnectSinaWeiboActivity.this, new TaskProgressViewerByLoading(false));
        }

        @Override
        protected Void doExecuteWithNetwork() throws Exception
        {
            // No network work is done; the task serves only as the owner of its progress viewer.
            return null;
        }
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Reports the failure with the remembered redirect address and its length; a null address
        // is reported with length 0.
        TracebackHelper.sendTracebackInfo(this,
                "ConnectSinaWeiboActivity load faild",
                "[Swallowed]", StringUtil
                        .formatInvariant("redirectUri is %s,length is %d",
                                globalRedirectUri,
                                globalRedirectUri == null ? 0 : globalRedirectUri.length())
        );

        // Ends the indicator the same way as a completed load, so it does not stay on screen after
        // an error, and then lets the base class handle the error.
        getTask().getProgressViewer()
                .executionCompleted(this, ProgressResultType.SUCCESS, null);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Example: for ...#access_token=abc&expires_in=3600, the parts are ...#access_token=abc
        // and expires_in=3600, which give token abc and an expiry 3600 seconds from now. A URL
        // with no '&' is not parsed.
        String[] temp = url.split("&");

        // 从url中解析出access token
        if (temp != null && temp.length > 1)
        {
            // Each part is matched against at most one key, checked in the order token, expiry,
            // redirect.
            for (int i = 0; i < temp.length; i++)
            {
                if (temp[i].indexOf(TOKEN_KEY) > -1)
                {
                    // Everything after the key up to the end of the part is taken as the value.
                    String accessToken = temp[i].substring(
                            temp[i].indexOf(TOKEN_KEY) + TOKEN_KEY.length(),
                            temp[i].length());

                    MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                            .setSinaWeiboToken(accessToken);
                }
                else
                if (temp[i].indexOf(EXPIRES_IN_KEY) > -1)
                {
                    String expiresOnToken = temp[i].substring(
                            temp[i].indexOf(EXPIRES_IN_KEY) + EXPIRES_IN_KEY.length(),
                            temp[i].length());

                    if (expiresOnToken != null)
                    {
                        // Stores an absolute expiry in epoch seconds: the current milliseconds
                        // divided by 1000, plus the lifetime. For example, 1000 + 3600 gives 4600.
                        // A non-numeric lifetime makes parseLong throw NumberFormatException.
                        long expiresOn = System.currentTimeMillis() / 1000
                                + Long.parseLong(expiresOnToken);

                        MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
                                .setSinaWeiboExpiresOn(
                                        String.valueOf(expiresOn));
                    }
                }
                else
                if (temp[i].indexOf(REDIRECT_URI_KEY) > -1)
                {
                    // Overwritten whenever a later URL carries redirect_uri=, so the latest value
                    // wins.
                    globalRedirectUri = temp[i].substring(
                            temp[i].indexOf(REDIRECT_URI_KEY) + REDIRECT_URI_KEY.length(),
                            temp[i].length());
                }
            }
        }

        // The closing check skips URLs that still carry redirect_uri=, such as the authorisation
        // URL itself. It finishes only when a later URL contains the remembered address.
        if (globalRedirectUri != null && url.indexOf(REDIRECT_URI_KEY) == -1)
        {
            if (url.indexOf(globalRedirectUri) > -1)
            {
                finish();
            }
        }
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo()
    {
        return new DefaultNormalPatternLayoutInfo()
        {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation()
            {
                return null;
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation()
            {
                return new DefaultNormalNavigationInfo()
                {
                    @Override
                    public View.OnClickListener getOnClickListener()
                    {
                        return new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Cancel goes through the shared back action with the navigation
                                // sender kind instead of calling finish directly.
                                BackAction action =
                                        new BackAction(ConnectSinaWeiboActivity.this);
                                action.executeAction(PredefinedActionSenderKind.NAVIGATION);
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId()
                    {
                        return R.string.text_common_cancel_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo()
            {
                return new DefaultNormalHeaderInfo()
                {
                    @Override
                    public Integer getHeaderTextResId()
                    {
                        return R.string.text_activity_shared_sina_weibo_connect_msn;
                    }
                };
            }
        };
    }

    public static void comeToMe(Activity context, String url)
    {
        // Forwards to the web viewer's launcher with the URL and this class, passing false and
        // nulls for the launcher's other options.
        comeToMe(context,
                false, null, null, url,
                null, ConnectSinaWeiboActivity.class);
    }
}
