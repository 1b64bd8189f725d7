/*
 * Defines the string keys under which activity listeners are stored and fired, and turns lifecycle
 * calls into those events. createEventHandler gives the context-menu key its own handler and
 * leaves every other key to the base hub. fireCreating runs three steps in order: the pre-layout
 * event, the processor's applyLayout, then the post-layout event. fireConfigurationChanged keeps
 * the processor's cached configuration current, then fires an event that carries both the old and
 * the new configuration.
 */
package cn.telnolin.framework.activities.process;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.telnolin.framework.activities.extenders.ContextMenuBuildEventArgs;
import cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventHandlerHub;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * 事件中心
 */
class ActivityEventHandlerHub<TPatternLayout extends IPatternLayoutInfo>
        extends EventHandlerHub<IActivityExtender> {

    /**
     * 创建弹出窗口
     */
    public static final String EVENT_KEY_CREATE_DIALOG = "createDialog";
    /**
     * 创建菜单
     */
    public static final String EVENT_KEY_BUILD_MENU = "buildMenu";
    /**
     * 长按时创建上下文菜单
     */
    public static final String EVENT_KEY_BUILD_CONTEXT_MENU = "buildContextMenu";
    /**
     * 活动结果
     */
    public static final String EVENT_KEY_ACTIVITY_RESULT = "activityResult";
    /**
     * 配置发生变化
     */
    public static final String EVENT_KEY_CONFIGURATION_CHANGED = "configurationChanged";
    /**
     * 在应用布局之前
     */
    public static final String EVENT_KEY_PRE_APPLY_LAYOUT = "preApplyLayout";
    /**
     * 在应用布局之后
     */
    public static final String EVENT_KEY_POST_APPLY_LAYOUT = "postApplyLayout";
    /**
     * 在创建之前
     */
    public static final String EVENT_KEY_PRE_CREATE = "preCreate";
    /**
     * 恢复状态
     */
    public static final String EVENT_KEY_RESTORE_INSTANCE_STATE = "restoreInstanceState";
    /**
     * 保存状态
     */
    public static final String EVENT_KEY_SAVE_INSTANCE_STATE = "saveInstanceState";
    /**
     * 在呈现之前
     */
    public static final String EVENT_KEY_PRE_RENDER = "preRender";
    /**
     * 呈现完成
     */
    public static final String EVENT_KEY_RENDER_COMPLETED = "renderCompleted";
    /**
     * 开始
     */
    public static final String EVENT_KEY_START = "start";
    /**
     * 重新开始
     */
    public static final String EVENT_KEY_RESTART = "restart";
    /**
     * 继续
     */
    public static final String EVENT_KEY_RESUME = "resume";
    /**
     * 暂停
     */
    public static final String EVENT_KEY_PAUSE = "pause";
    /**
     * 停止
     */
    public static final String EVENT_KEY_STOP = "stop";
    /**
     * 销毁
     */
    public static final String EVENT_KEY_DESTROY = "destroy";
    /**
     * 调度键
     */
    public static final String EVENT_KEY_DISPATCH_KEY = "dispatchKey";
    /**
     * The activity is checked for isFinishing before layout events fire and gives the task id for
     * log lines.
     */
    private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
    /**
     * Shared with the caller; it applies the layout and holds the cached configuration.
     */
    private final ActivityProcessor<TPatternLayout> processor;

    /**
     * Constructor
     *
     * @param activity  持有这个的活动器
     * @param processor 使用的处理器
     */
    public ActivityEventHandlerHub(
            IActivityExtenderWithPatternLayout<TPatternLayout> activity,
            ActivityProcessor<TPatternLayout> processor) {
        // The same activity is passed for both of the base hub's first two parameters, along with
        // the main-looper provider.
        super(activity, activity, EventHandler.mainLooperProvider);
        this.activity = activity;
        this.processor = processor;
    }

    /**
     * 创建事件处理器，上下文菜单事件使用按标识比较的处理器
     *
     * @param owner 当前 hub 的宿主引用
     * @param event 事件名字
     * @return 给定事件名字的事件处理器
     */
    @SuppressWarnings("unchecked")
    @Override
    protected EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase> createEventHandler(
            Object owner, String event) {
        EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase> ret;
        // TextUtils.equals treats a null event name as unequal to the constant, so a null name
        // falls through to the base hub's handler.
        if (TextUtils.equals(event, EVENT_KEY_BUILD_CONTEXT_MENU)) {
            // Context-menu listeners get a handler built with
            // ContextMenuItemBuilderListenerBase.IdentifierComparator and the base hub's default
            // looper provider.
            ret = new EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase>(
                    owner,
                    event,
                    super.getDefaultLooperProvider(),
                    new ContextMenuItemBuilderListenerBase.IdentifierComparator());
        } else {
            ret = super.createEventHandler(owner, event);
        }
        return ret;
    }

    /**
     * 启动活动
     *
     * @param savedInstanceState 活动的状态
     */
    public void fireCreating(Bundle savedInstanceState) {
        // A finishing activity skips the whole sequence, including applyLayout.
        if (!this.activity.getActivity().isFinishing()) {
            firePreApplyLayout(savedInstanceState);
            // applyLayout itself is not guarded. If a pre-layout listener calls finish, the layout
            // is still applied, but the check in firePostApplyLayout then drops the post-layout
            // event.
            this.processor.applyLayout();
            firePostApplyLayout(savedInstanceState);
        }
    }

    /**
     * 在应用布局之前
     *
     * @param savedInstanceState 活动的状态
     */
    public void firePreApplyLayout(Bundle savedInstanceState) {
        // Rechecked here because this method is public and may be called on its own, not only from
        // fireCreating.
        if (!this.activity.getActivity().isFinishing()) {
            this.fireEvent(
                    ActivityEventHandlerHub.EVENT_KEY_PRE_APPLY_LAYOUT,
                    new StateEventArgs<Bundle>(savedInstanceState));
        }
    }

    /**
     * 在应用布局之后
     *
     * @param savedInstanceState 活动的状态
     */
    public void firePostApplyLayout(Bundle savedInstanceState) {
        // Rechecked because the pre-layout listeners or applyLayout may have finished the activity
        // since fireCreating's own check.
        if (!this.activity.getActivity().isFinishing()) {
            this.fireEvent(
                    ActivityEventHandlerHub.EVENT_KEY_POST_APPLY_LAYOUT,
                    new StateEventArgs<Bundle>(savedInstanceState));
        }
    }

    /**
     * 配置发生变化
     *
     * @param newConfig 新的配置
     */
    public void fireConfigurationChanged(Configuration newConfig) {
        // The old value must be read before the update below; reversing the two steps would make
        // oldConfig the same object as newConfig.
        Configuration oldConfig = this.processor.getCachedConfiguration();
        this.processor.updateCachedConfiguration(newConfig);
        LogUtil.v(
                this.activity,
                "Configuration changed from \"%s\" to \"%s\" in task %d.",
                oldConfig,
                newConfig,
                this.activity.getActivity().getTaskId());
        // Listeners receive the old and new configurations as a pair, so they can compare fields
        // such as orientation themselves.
        this.fireEvent(
                ActivityEventHandlerHub.EVENT_KEY_CONFIGURATION_CHANGED,
                new ChangingEventArgs<Configuration>(oldConfig, newConfig));
    }
}
