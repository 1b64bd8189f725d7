/*
 * Hides the title bar of every activity it is registered on by requesting FEATURE_NO_TITLE from a
 * pre-create listener.
 */
package cn.telnolin.shared.activities.process;

import android.os.Bundle;
import android.view.Window;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * 为Activity指定窗口特性
 */
public class WindowFeatureRegister
    implements IActivityPredefinedProcessRegister{

	 /**
     * Requests the no-title window feature before the activity is created.
     */
    private final ActivityBundleEventListenerBase onPreCreateListener =
        new ActivityBundleEventListenerBase(){
        	@Override
        	public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args){
        		// requestWindowFeature has to be called before content is added to the window,
        		// which is why this runs in the pre-create event.
        		activity.getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        	}
        };
    /**
     * 特性注册
     * {@inheritDoc}
     */
    public void registerPredefinedProcess(IActivityExtender activity)
    {
        ExceptionUtil.assertArgumentNotNull(activity, "activity");

        // The same listener instance is added to every activity this register object is used on.
        activity.addOnPreCreateListener(activity, this.onPreCreateListener);
    }
}
