/*
 * Global operation center of the shared layer. After the framework initializes, it builds one
 * RemoteImageCache that it keeps for its lifetime, and it appends three activity process registers
 * after the framework's own. The remaining methods deal with tasks and the launcher.
 * createLaunchIntent builds the launcher-style intent that installShortcutWithCheck embeds in its
 * shortcut broadcast. checkResumeTaskStack finishes a launcher activity that opens on top of a
 * task that already exists. getCurrentInitialIntent finds the top activity of this package's
 * running task.
 */
package cn.telnolin.shared.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.GlobalOperationCenter;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.activities.process.FinishInChainRegister;
import cn.telnolin.shared.activities.process.RefreshFromMenuRegister;
import cn.telnolin.shared.activities.process.WindowFeatureRegister;
import cn.telnolin.shared.suites.imagecaching.RemoteImageCache;
import cn.telnolin.shared.suites.imagecaching.RemoteImageOpener;
import cn.telnolin.shared.suites.imagecaching.RemoteImageRetrieverByUrl;

import java.util.List;

/**
 * Adds the remote image cache, the shared activity registers, the launcher shortcut and the
 * task helpers to the framework global operation center.
 */
public class CommonGlobalOperationCenter extends GlobalOperationCenter {

	/**
	 * How many running tasks are searched for this application's task.
	 */
	private static final int RUNNING_TASKS_TO_SEARCH = 10;

	/**
	 * This stays null until initialize runs, so getRemoteImageCache returns null before then.
	 */
	private RemoteImageCache remoteImageCache;

	public CommonGlobalOperationCenter(ApplicationWithCenterHub app) {
		super(app);
	}

	@Override
	public void initialize() {
		super.initialize();

		// The cache is built only after super.initialize returns, so the framework part of this
		// center is set up before the cache, which receives this center, is created.
		remoteImageCache = createRemoteImageCache();
	}

	@Override
	protected void initializePredefinedProcessRegisters() {
		super.initializePredefinedProcessRegisters();
		// These are added after the framework's predefined registers, in the order written here.
		addActivityPredefinedProcessRegister(new FinishInChainRegister());
		addActivityPredefinedProcessRegister(new WindowFeatureRegister());
		addActivityPredefinedProcessRegister(new RefreshFromMenuRegister());
	}

	protected RemoteImageCache createRemoteImageCache() {
		return new RemoteImageCache(this, new RemoteImageOpener(this), new RemoteImageRetrieverByUrl());
	}

	public RemoteImageCache getRemoteImageCache() {
		return remoteImageCache;
	}

	/**
	 * A launch from the launcher or a shortcut (ACTION_MAIN) that lands on top of a task which
	 * already runs finishes the given activity, which uncovers the running task as it was.
	 */
	public void checkResumeTaskStack(Activity activity, Intent intent) {
		ExceptionUtil.assertArgumentNotNull(activity, "activity");

		// isTaskRoot is false when other activities lie below this one in its task. A null intent
		// or any action other than ACTION_MAIN never finishes the activity.
		if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
			LogUtil.i(this, "Task %d already runs; %s leaves to resume it.", activity.getTaskId(), activity);
			activity.finish();
		}
	}

	/**
	 * Asks the launcher to add a shortcut for launcherActivity. The launcher is told not to
	 * duplicate an existing one, and the preference records that it was created.
	 */
	public void installShortcutWithCheck(Class<?> launcherActivity) {
		ExceptionUtil.assertArgumentNotNull(launcherActivity, "launcherActivity");

		CommonApplicationWithCenterHub app = (CommonApplicationWithCenterHub) getApplication();
		CommonResourceCenter resources = app.getResourceCenter();

		Intent shortcut = new Intent(SharedConstants.Android.ACTION_LAUNCHER_INSTALL_SHORTCUT);
		// The shortcut's label and icon come from the resource center's app name and icon resource
		// ids.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(resources.getAppNameResId()));
		shortcut.putExtra(SharedConstants.Android.EXTRA_INPUT_LAUNCHER_DUPLICATE, false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createLaunchIntent(launcherActivity));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(app, resources.getAppIconResId()));
		app.sendBroadcast(shortcut);

		// The flag is set as soon as the broadcast is sent. Nothing here waits for or checks the
		// launcher's answer, so it records only that the request was made.
		app.getPreferenceCenter().setShortcutCreated(true);
	}

	/**
	 * An intent that brings this application's running task to the front at its top activity, or
	 * null when no task of this application runs.
	 */
	@SuppressWarnings("deprecation")
	public Intent getCurrentInitialIntent() {
		Intent ret = null;
		ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			String packageName = getApplication().getPackageName();
			try {
				// A SecurityException from getRunningTasks is swallowed and leaves the result
				// null.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(RUNNING_TASKS_TO_SEARCH);
				if (tasks != null) {
					// The platform lists the most recent task first, so the first task whose top
					// activity belongs to this package wins. Only RUNNING_TASKS_TO_SEARCH tasks
					// are looked at.
					for (ActivityManager.RunningTaskInfo task : tasks) {
						ComponentName top = task.topActivity;
						if (top != null && packageName.equals(top.getPackageName())) {
							ret = new Intent();
							ret.setComponent(top);
							// NEW_TASK allows starting the intent from the application context.
							// SINGLE_TOP reuses the top activity when it is already on top instead
							// of stacking a copy.
							ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							break;
						}
					}
				}
			} catch (SecurityException ex) {
				LogUtil.swallowThrowable(ex);
			}
		}
		return ret;
	}

	/**
	 * An intent that starts activityClass the way the launcher does.
	 */
	public Intent createLaunchIntent(Class<?> activityClass) {
		ExceptionUtil.assertArgumentNotNull(activityClass, "activityClass");

		Intent ret = new Intent(getApplication(), activityClass);
		ret.setAction(Intent.ACTION_MAIN);
		ret.addCategory(Intent.CATEGORY_LAUNCHER);
		// With NEW_TASK, RESET_TASK_IF_NEEDED brings an existing task forward the way a launcher
		// tap does, rather than starting a second one.
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return ret;
	}
}
