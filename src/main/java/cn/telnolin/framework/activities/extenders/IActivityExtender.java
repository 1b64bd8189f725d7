package cn.telnolin.framework.activities.extenders;

import android.app.Activity;
import android.os.Bundle;

import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;

/**
 * IActivityExtender is an extension to standard Android Activity.
 *
 * IActivityExtender是对标准Android活动的扩展。
 */
public interface IActivityExtender extends IActivityEventExtensions,
        IActivityBehaviorExtensions,
        IActivityRenderingExtension,
        IActivityLayoutExtensionsBase,
        IDisposableWithRoutine
{

    /**
     * Gets the target activity instance.
     */
    Activity getActivity();

    /**
     * Get the Bundle instance of the incoming activity basic information holder.
     */
    Bundle getIncomingInstanceState();

    /**
     * Gets the name id for resources printing text.
     */
    Integer getNameResId();
}
