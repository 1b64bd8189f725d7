package cn.telnolin.framework.activities.extenders;

import android.os.Bundle;

import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * The event listener base class of the events which provides Bundle instances
 * 事件监听的父类  提供bundle 实例
 */
public abstract class ActivityBundleEventListenerBase extends EventListenerBase<IActivityExtender, StateEventArgs<Bundle>> {
}
