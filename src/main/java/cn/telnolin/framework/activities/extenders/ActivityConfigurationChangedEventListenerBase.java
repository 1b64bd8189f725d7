package cn.telnolin.framework.activities.extenders;

import android.content.res.Configuration;

import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The event listener base class of the OnConfigurationChanged events.
 */
public abstract class ActivityConfigurationChangedEventListenerBase
        extends EventListenerBase<IActivityExtender, ChangingEventArgs<Configuration>> {
}
