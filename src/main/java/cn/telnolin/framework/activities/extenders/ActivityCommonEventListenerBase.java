package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The event listener base class of those activity's lifecycle events
 * 所有环境事件监听的父类
 */
public abstract class
        ActivityCommonEventListenerBase extends EventListenerBase<IActivityExtender, EventArgs> {

}
