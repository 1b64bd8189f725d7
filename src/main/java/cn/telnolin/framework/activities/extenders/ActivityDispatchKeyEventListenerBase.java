package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The event listener base class which accepting OnDispatchKeyEvent messages.
 */

public abstract class ActivityDispatchKeyEventListenerBase
        extends EventListenerBase<IActivityExtender, ActivityDispatchKeyEventArgs> {
}
