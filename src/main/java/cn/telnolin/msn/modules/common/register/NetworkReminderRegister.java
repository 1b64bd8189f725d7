/*
 * Shows an unsupported-network reminder dialog when connectivity changes while on a WAP
 * connection. Registration is deferred until the activity's layout has been applied, and only then
 * is a connectivity listener added to the network center. Its hits filter passes only events that
 * the base listener accepts while isWap is true. onEvent then shows the dialog on the UI thread,
 * but only if the activity is not an IWorkingAppActivity and either the dashboard or this activity
 * is on top of the most recent task.
 */
package cn.telnolin.msn.modules.common.register;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Bundle;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.core.NetworkCenter;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;

/**
 * 网络注册提醒（Wap网络不支持提醒）
 */
public class NetworkReminderRegister implements IActivityPredefinedProcessRegister  {

	@Override
	public void registerPredefinedProcess(final IActivityExtender activity) {
		//在Activity布局应用后注册
		activity.addOnPostApplyLayoutListener(activity, new ActivityBundleEventListenerBase(){
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				addOnAppVersionListener(activity);
			}
		});
	}
	
	private void addOnAppVersionListener(final IActivityExtender activity){
		//注册网络状态变化监听
		MsnApplicationWithCenterHub.getInstance().getNetworkCenter(activity).addOnConnectivityChangeListener(activity, new NetworkCenter.ConnectivityChangedListenerBase(true) {
	        @Override
	        public boolean hits(final NetworkCenter.ConnectivityChangedArgs args) {
	        	boolean ret = false;
	        	if (super.hits(args)) {
	        		// isWap is read from the application's network center when the event arrives,
	        		// so the result reflects the current connection rather than anything carried
	        		// in args.
	        		ret = MsnApplicationWithCenterHub.getInstance().getNetworkCenter(activity).isWap();
	        	}
	        	return ret;
	        }
	        
	        @Override
	        public void onEvent(NetworkCenter sender, NetworkCenter.ConnectivityChangedArgs args) {
	        	ActivityManager activityManager = (ActivityManager)activity.getActivity()
	                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
	            // getRunningTasks(1) returns at most the single most recent task, and get(0)
	            // requires that list to be non-empty.
	            ActivityManager.RunningTaskInfo rti = activityManager.getRunningTasks(1).get(0);
	            ComponentName topComponent = rti.topActivity;
	            //仅当首页或当前Activity位于顶部时提醒
	            if (!(activity.getActivity() instanceof IWorkingAppActivity)
	            		&&(topComponent.getClassName().equals(DashBoardActivity.class.getName())
	            		||topComponent.getClassName().equals(activity.getActivity().getComponentName().getClassName()))) {
	            	// Dialogs must be created on the UI thread, so building and showing the dialog
	            	// is posted through runOnUi.
	            	activity.runOnUi(new Runnable() {
						
						@Override
						public void run() {
							ReminderDialog dialog = new ReminderDialog(activity.getActivity(), activity.getActivity()
									.getString(R.string.text_activity_login_error_unsupport_network_msn));
							dialog.show();
						}
					});
	            }
	        }
	    });
	}
}
