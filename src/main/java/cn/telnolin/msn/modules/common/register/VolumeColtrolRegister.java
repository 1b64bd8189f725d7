/*
 * Makes the activity's volume keys control the music stream once its layout is applied, except for
 * extenders that implement ILeaveWithoutNotification.
 */
package cn.telnolin.msn.modules.common.register;

import android.media.AudioManager;
import android.os.Bundle;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.modules.common.ILeaveWithoutNotification;

public class VolumeColtrolRegister implements IActivityPredefinedProcessRegister {

    @Override
    public void registerPredefinedProcess(final IActivityExtender activity) {
        // The check is made on the extender itself, not on the activity it wraps.
        if (!(activity instanceof ILeaveWithoutNotification)) {
            activity.addOnPostApplyLayoutListener(activity, new ActivityBundleEventListenerBase() {
                @Override
                public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                    setVolumeControlStream(activity);
                }

            });
        }
    }

    private void setVolumeControlStream(final IActivityExtender activity) {
        // STREAM_MUSIC makes the hardware volume keys adjust media volume while this activity is
        // in front.
        activity.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
