package cn.telnolin.framework.activities.process;

import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import cn.telnolin.framework.activities.extenders.ActivityResultHandlerArgs;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.ContextMenuBuildEventArgs;
import cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase;
import cn.telnolin.framework.activities.extenders.DialogCreatorArgs;
import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.activities.extenders.MenuItemBuilderListenerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * 行为池
 */
public class ActivityBehaviorPool<TPatternLayout extends IPatternLayoutInfo> {
    private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
    private final ActivityEventHandlerHub<TPatternLayout> eventHub;

    /**
     * Constructor
     *
     * @param activity 活动
     * @param eventHub 事件中心
     */
    public ActivityBehaviorPool(
            IActivityExtenderWithPatternLayout<TPatternLayout> activity,
            ActivityEventHandlerHub<TPatternLayout> eventHub) {
        this.activity = activity;
        this.eventHub = eventHub;
    }

    /**
     * Register a dialog creator
     *
     * @param host   要登记到的宿主
     * @param creator 对话框创建者
     */
    public void registerDialog(IDisposableHost host,
                               DialogCreatorListenerBase creator) {
        // Android keeps each created dialog by id and reuses it on later shows. Removing it here
        // makes the next show of this id go through the newly registered creator, not a dialog
        // built by an earlier one.
        this.activity.getActivity().removeDialog(creator.getDialogId());
        eventHub.addListenerToEvent(
                ActivityEventHandlerHub.EVENT_KEY_CREATE_DIALOG,
                host,
                creator);
    }

    /**
     * Unregister a dialog creator
     *
     * @param creator 要取消登记的对话框创建者
     */
    public void deregisterDialog(DialogCreatorListenerBase creator) {
        eventHub.removeListenerFromEvent(
                ActivityEventHandlerHub.EVENT_KEY_CREATE_DIALOG,
                creator);
    }

    /**
     * Finds a dialog of the give Id using the fired event
     *
     * @param id The dialog Id.
     * @return The dialog
     */
    public Dialog pickupDialog(int id) {
        LogUtil.v(
                this.activity,
                "Preparing dialog of \"%d\" in task %d...",
                id,
                this.activity.getActivity().getTaskId());
        DialogCreatorArgs e = new DialogCreatorArgs(id);
        eventHub.fireEvent(
                ActivityEventHandlerHub.EVENT_KEY_CREATE_DIALOG,
                e);
        // This is whatever the listeners left in the args. It is returned unchecked, including
        // when no creator handled the id.
        Dialog ret = e.getResult();
        return ret;
    }

    /**
     * Register an activity result handler
     *
     * @param host          要登记到的宿主
     * @param resultHandler 要登记的handler
     */
    public void registerResultHandler(IDisposableHost host,
                                      ActivityResultHandlerListenerBase resultHandler) {
        eventHub.addListenerToEvent(
                ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT,
                host,
                resultHandler);
    }

    /**
     * Unregister an activity result handler
     *
     * @param resultHandler 要取消登记的 handler
     */
    public void deregisterResultHandler(
            ActivityResultHandlerListenerBase resultHandler) {
        eventHub.removeListenerFromEvent(
                ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT,
                resultHandler);
    }

    /**
     * {@link android.app.Activity#onActivityResult}
     *
     * @param requestCode Request code for the activity as executed by
     *                    startSubActivity or startSubActivityForResult.
     * @param resultCode  Result code. Typically Activity.RESULT_OK or
     *                    Activity.RESULT_CANCELED, although applications can use their own values.
     * @param data        The result data bundled through Intent.putExtra() methods. This is null if no
     *                    data was returned.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        LogUtil.v(this.activity,
                "Child activity returned result code \"%d\" with data \"%s\" for request code \"%d\" in task %d...",
                resultCode,
                data,
                requestCode,
                this.activity.getActivity().getTaskId());
        ActivityResultHandlerArgs e = new ActivityResultHandlerArgs(
                requestCode,
                resultCode,
                data);
        // The request code is not filtered here. It is passed on in the args so each handler can
        // pick out the codes it handles.
        eventHub.fireEvent(
                ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT,
                e);
    }

    /**
     * 选项菜单的 builder 是否有变动，需要重建菜单
     */
    private boolean requiresMenuCleanup;

    /**
     * 登记一个 option menu item builder
     *
     * @param host        要登记到的宿主
     * @param menuItemBuilder option menu item builder
     */
    public void registerOptionMenuItemBuilder(IDisposableHost host,
                                              MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
        // Registration rejects a null builder, while deregistration below ignores one.
        ExceptionUtil.assertArgumentNotNull(
                menuItemBuilder,
                "menuItemBuilder");
        // One lock covers both the listener change and the flag, so firePrepareOptionsMenu never
        // sees a changed builder list with the flag still unset.
        synchronized (this) {
            eventHub.addListenerToEvent(
                    ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU,
                    host,
                    menuItemBuilder);
            this.requiresMenuCleanup = true;
        }
    }

    /**
     * 取消登记一个 option menu item builder
     *
     * @param menuItemBuilder 要取消登记的 option menu item builder
     */
    public void deregisterOptionsMenuItemBuilder(
            MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
        if (menuItemBuilder != null) {
            synchronized (this) {
                eventHub.removeListenerFromEvent(
                        ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU,
                        menuItemBuilder);
                this.requiresMenuCleanup = true;
            }
        }
    }

    /**
     * 激发准备选项菜单(option menu)，仅当有 builder 被修改了才更新
     *
     * @param menu 准备要激发的选项菜单
     */
    public void firePrepareOptionsMenu(Menu menu) {
        // A null menu is skipped and the flag is left set, so the rebuild waits for the next
        // non-null menu.
        if (menu != null) {
            synchronized (this) {
                // The menu is cleared and rebuilt only after a builder changed, so an unchanged
                // menu keeps its items. The flag is reset only after onCreateOptionsMenu returns,
                // so if it throws, the next call tries again. Java monitors are reentrant, so
                // onCreateOptionsMenu can reach fireCreateOptionsMenu on this thread while the
                // lock is held.
                if (this.requiresMenuCleanup) {
                    menu.clear();
                    this.activity.getActivity().onCreateOptionsMenu(menu);
                    this.requiresMenuCleanup = false;
                }
            }
        }
    }

    /**
     * 创建菜单项
     *
     * @param menu 菜单
     */
    public void fireCreateOptionsMenu(Menu menu) {
        synchronized (this) {
            StateEventArgs<Menu> e = new StateEventArgs<Menu>(menu);
            eventHub.fireEvent(
                    ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU,
                    e);
        }
    }

    /**
     * 登记一个 context menu item builder
     *
     * @param host        要登记到的宿主
     * @param menuItemBuilder context menu item builder
     */
    public void registerContextMenuItemBuilder(
            IDisposableHost host,
            ContextMenuItemBuilderListenerBase menuItemBuilder) {
        ExceptionUtil.assertArgumentNotNull(
                menuItemBuilder,
                "menuItemBuilder");
        // Only the listener add is locked. Target setup and context-menu registration below run
        // outside the lock.
        synchronized (this) {
            eventHub.addListenerToEvent(
                    ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
                    host,
                    menuItemBuilder);
        }
        // A builder without a target is attached to the window's decor view.
        if (menuItemBuilder.getTarget() == null) {
            menuItemBuilder.setTarget(
                    this.activity.getActivity().getWindow().getDecorView());
        }
        // registerForContextMenu 会把它设成 LongClickable，先记下原来的状态
        boolean beforeLongClickableState = menuItemBuilder.getTarget()
                .isLongClickable();
        // Setting OnCreateContextMenuListener
        this.activity.getActivity().registerForContextMenu(
                menuItemBuilder.getTarget());
        if (menuItemBuilder.isClickShow()) {
            // ClickShow 替代 LongClickable
            menuItemBuilder.wannaClickShow();
            // For click-show builders, the long-clickable state saved before
            // registerForContextMenu is put back, so registration leaves the view's long-press
            // behaviour as it was.
            menuItemBuilder.getTarget().setLongClickable(
                    beforeLongClickableState);
        }
    }

    /**
     * 取消登记一个 context menu item builder
     *
     * @param menuItemBuilder 要取消登记的 context menu item builder
     */
    public void deregisterContextMenuItemBuilder(
            ContextMenuItemBuilderListenerBase menuItemBuilder) {
        // A null builder is ignored. Note that the target view stays registered for context menus
        // after deregistration.
        if (menuItemBuilder != null) {
            synchronized (this) {
                eventHub.removeListenerFromEvent(
                        ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
                        menuItemBuilder);
            }
        }
    }

    /**
     * 在长按以产生事件时创建菜单
     *
     * @param menu     菜单
     * @param v        控件
     * @param menuInfo 菜单信息
     */
    public void fireCreateContextMenu(ContextMenu menu, View v,
                                      ContextMenu.ContextMenuInfo menuInfo) {
        synchronized (this) {
            ContextMenuBuildEventArgs e = new ContextMenuBuildEventArgs(v, menu, menuInfo);
            eventHub.fireEvent(
                    ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
                    e);
        }
    }

    /**
     * Start an new activity by intent for result
     *
     * @param intent 意图
     */
    public void startActivity(Intent intent) {
        // Every launch from here uses the same fixed request code, so these results cannot be told
        // apart by request code alone.
        this.activity.getActivity().startActivityForResult(
                intent,
                31900);
    }
}
