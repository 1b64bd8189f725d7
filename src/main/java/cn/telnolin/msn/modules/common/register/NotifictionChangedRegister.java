/*
 * Shows a background-running notification when the user leaves the app and clears it on return,
 * for every activity that does not implement ILeaveWithoutNotification. The stop listener posts
 * the notification, if the backend icon preference is on, when the top task's activity belongs to
 * another package or the process is no longer at foreground importance. The start and resume
 * listeners clear it. The isBackend field is shared by the three listeners of this register, so
 * showing and clearing each happen once per leave-and-return cycle.
 */
package cn.telnolin.msn.modules.common.register;

import android.app.ActivityManager;
import android.content.ComponentName;

import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ILeaveWithoutNotification;

/**
 * 通知消息更改
 */
public class NotifictionChangedRegister implements IActivityPredefinedProcessRegister {

	/**
	 * Set to true only by the stop listener after posting, and reset to false only by the start
	 * and resume listeners after clearing.
	 */
	private boolean isBackend;
	
	@Override
	public void registerPredefinedProcess(final IActivityExtender activity) {
		if(!(activity instanceof ILeaveWithoutNotification)){
			activity.addOnStartListener(activity, new ActivityCommonEventListenerBase(){

				@Override
				public void onEvent(IActivityExtender sender, EventArgs args) {
					// Each block locks its own anonymous listener instance, not the register, so
					// the start, resume and stop listeners do not share a common lock.
					synchronized(this){
						if(isBackend){
							MsnApplicationWithCenterHub.getInstance().getNotificationCenter(activity).getMsnBackendRunNotificationSender().clear();
							isBackend=false;
						}
					}
				}
				
			});
			
			// Resume repeats the start check. Whichever runs first clears the notification and
			// resets the flag, so the second finds isBackend false and does nothing.
			activity.addOnResumeListener(activity, new ActivityCommonEventListenerBase(){

				@Override
				public void onEvent(IActivityExtender sender, EventArgs args) {
					synchronized(this){
						if(isBackend){
							MsnApplicationWithCenterHub.getInstance().getNotificationCenter(activity).getMsnBackendRunNotificationSender().clear();
							isBackend=false;
						}
					}
				}
				
			});
			
			activity.addOnStopListener(activity, new ActivityCommonEventListenerBase(){

				@Override
				public void onEvent(IActivityExtender sender, EventArgs args) {
					synchronized(this){
						ActivityManager activityManager = (ActivityManager)activity.getActivity()
				                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
				        // Only the most recent task is read, and the list is assumed to hold at
				        // least one entry.
				        ActivityManager.RunningTaskInfo rti = activityManager.getRunningTasks(1).get(0);
				        
				        ComponentName topComponent = rti.topActivity;
						ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
						// getMyMemoryState fills processInfo with this process's importance, which
						// the condition below compares against IMPORTANCE_FOREGROUND.
						ActivityManager.getMyMemoryState(processInfo);
						// The notification is shown only when another app's activity is on top
						// after this one stops, or this app is no longer in the foreground (task
						// lists hold only the app's own tasks on current releases), not when
						// moving between this app's own screens.
						if(!topComponent.getPackageName().equals(MsnApplicationWithCenterHub.getInstance().getPackageName())
							|| processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
							// An already-set flag keeps repeated stops from posting again. With
							// the preference off, nothing is shown and the flag stays false, so
							// the next start or resume clears nothing.
							if(!isBackend
								&& MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isBackendRunIcon()){
								MsnApplicationWithCenterHub.getInstance().getNotificationCenter(activity)
									.getMsnBackendRunNotificationSender().showWithBackend(false);
								isBackend=true;
							}
						}
					}										
				}
				
			});
		}			
	}
}
