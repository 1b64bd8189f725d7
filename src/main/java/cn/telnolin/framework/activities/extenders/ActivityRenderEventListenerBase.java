package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The event listener base class which accepting during rendering an activity
 * 渲染事件的父类
 */
public abstract class ActivityRenderEventListenerBase
        extends EventListenerBase<IActivityExtender, ActivityRenderEventArgs> {
}
