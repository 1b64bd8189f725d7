/*
 * Shows the about screen. Once the layout is applied, it fills in the version label, and in
 * debuggable builds it wires a long-press shortcut on the header to the settings screen. The
 * header carries a back control that closes the activity and has no right-hand control.
 */
package cn.telnolin.msn.modules.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

public class AboutActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo>
{
    public AboutActivity()
    {
        // The version text and header events need the inflated views, so they are set in the
        // post-layout listener rather than in the constructor.
        addOnPostApplyLayoutListener(this,
                new ActivityBundleEventListenerBase()
                {
                    @Override
                    public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
                    {
                        TextView txt = (TextView) findViewById(R.id.about_version);
                        txt.setText(getVersionName());
                        // Fake bold is applied through the paint, which emphasises the label
                        // without a bold typeface.
                        txt.getPaint().setFakeBoldText(true);

                        fillEvents();
                    }
                }
        );
    }

    /**
     * Formats the configured version name into the label resource, and for debuggable builds
     * appends the debug suffix after it.
     */
    private String getVersionName()
    {
        boolean isDebuggable = MsnApplicationWithCenterHub.getInstance()
                .getConfigurationCenter().isDebuggable();
        // For example, a label resource that formats version 2.1 gives its text with 2.1 inserted,
        // followed by the debug suffix only when isDebuggable is true.
        StringBuilder versionName = new StringBuilder(getString(
                R.string.text_activity_about_current_version_label_msn,
                MsnApplicationWithCenterHub.getInstance()
                        .getConfigurationCenter().getVersionName()));

        if (isDebuggable)
            versionName.append(getString(R.string.text_activity_about_current_version_debug_label_msn));

        return versionName.toString();
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_about_msn;
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo()
    {
        return new DefaultNormalPatternLayoutInfo()
        {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation()
            {
                // No right navigation is supplied.
                return null;
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation()
            {
                return new DefaultNormalNavigationInfo()
                {
                    @Override
                    public int getNavigationPartLayoutResId()
                    {
                        // The back part layout is paired with the shared back text below.
                        return R.layout.pattern_part_navigation_back_shared;
                    }

                    @Override
                    public View.OnClickListener getOnClickListener()
                    {
                        return new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Back simply finishes this activity, with no other action.
                                finish();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId()
                    {
                        return R.string.text_common_back_shared;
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
                        // The header text view set up from this resource is the one fillEvents
                        // later looks up.
                        return R.string.text_activity_more_about_msn4f_msn;
                    }
                };
            }
        };
    }

    /**
     * Runs after the header is built; if the header text view is missing, nothing is registered.
     */
    private void fillEvents()
    {
        // 调试模式下长按标题打开设置页
        if (MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().isDebuggable())
        {
            TextView tv = getPatternLayoutInfo().getHeaderTextView();
            if (tv != null)
            {
                tv.setLongClickable(true);
                tv.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        SettingsActivity.comeToMe(AboutActivity.this);
                        // Returning true consumes the long press so it is not also handled as a
                        // click.
                        return true;
                    }
                });
            }
        }
    }

    public static void comeToMe(Context context)
    {
        // Starts the screen with no extras.
        Intent i = new Intent(context, AboutActivity.class);
        context.startActivity(i);
    }
}
