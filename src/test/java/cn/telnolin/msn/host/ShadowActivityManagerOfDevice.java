/*
 * Makes getRunningTasks report a single task for the app when Robolectric holds none. The task's
 * top is taken from ShadowActivityOfDevice's record of the last top-level resumed activity and
 * from the next intent the application has started. Tasks a test has set are returned as they are.
 */
package cn.telnolin.msn.host;

import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

/**
 * Robolectric's activity manager lists no running task; a device lists the app's own, whose top is
 * the activity resumed, else the one the app started last, else the one that was resumed while it
 * lives. A task a test sets, as of another app in front, is listed in its place.
 */
@Implements(ActivityManager.class)
public class ShadowActivityManagerOfDevice extends ShadowActivityManager {

	@Implementation
	protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		// This is Robolectric's list of tasks, which is empty unless a test has set tasks.
		List<ActivityManager.RunningTaskInfo> set = super.getRunningTasks(maxNum);
		Activity resumed = ShadowActivityOfDevice.resumed();
		// peek leaves the intent queued, so a test's later getNextStartedActivity still finds it.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A started intent wins only when nothing is resumed, or the resumed activity has paused
		// or is finishing. For example, activity A finishing after it starts B gives B as the top.
		if (started != null && started.getComponent() != null && (resumed == null || !resumed.isResumed() || resumed.isFinishing())) {
			task.topActivity = started.getComponent();
		} else if (resumed != null && !resumed.isDestroyed()) {
			task.topActivity = resumed.getComponentName();
		}
		// A list set by the test wins; with no top found, the empty list is returned rather than a
		// task with a null top.
		return !set.isEmpty() || task.topActivity == null ? set : Collections.singletonList(task);
	}
}
