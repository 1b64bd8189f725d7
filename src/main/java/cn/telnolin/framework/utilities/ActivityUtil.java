/*
 * Launches intents through the system app chooser and builds a text snapshot of running tasks. The
 * overloads taking a resource id or no title both funnel into the String-title overload, which
 * wraps the intent with Intent.createChooser and starts it from the given context. dumpTaskInfo
 * gets the activity service from the application singleton rather than from a passed context.
 */
package cn.telnolin.framework.utilities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;

import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.List;

public class ActivityUtil {

    public static final void startActivityWithChooser(final Context ctx, Intent commandIntent, String title) {
        Intent chooserIntent = Intent.createChooser(commandIntent, title);
        ctx.startActivity(chooserIntent);
    }

    public static final void startActivityWithChooser(final Context ctx, Intent commandIntent, Integer titleResId) {
        // A null resource id passes a null title on instead of resolving a string.
        startActivityWithChooser(ctx, commandIntent, titleResId == null ? null : ctx.getResources().getString(
                titleResId.intValue()));
    }

    public static final void startActivityWithChooser(final Context ctx, Intent commandIntent) {
        startActivityWithChooser(ctx, commandIntent, (String) null);
    }

    public static final String dumpTaskInfo() {
        ActivityManager am = (ActivityManager) MsnApplicationWithCenterHub.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String ret = "";

        if (am != null) {
            StringBuilder sb = new StringBuilder();
            try {
                // Asks for at most two tasks; ret is only assigned after every line is built, so
                // any exception while listing or formatting leaves the result empty rather than
                // partial.
                List<RunningTaskInfo> list = am.getRunningTasks(2);
                for (RunningTaskInfo task : list) {

                    sb.append(StringUtil.formatInvariant("TASK(%d):Activities(%d,Running%d),Top%s\n", task.id,
                            task.numActivities, task.numRunning, task.topActivity.toShortString()));
                }
                ret = sb.toString();
            } catch (Exception ex) {

                LogUtil.swallowThrowable(ex);
            }
        }

        return ret;
    }
}
