package cn.telnolin.framework.activities.extenders;

import android.view.Menu;

import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * IActivityExtender extensions for Behaviors : it defines callbacks of certain process of an Activity,
 * like jump to another activities.
 */
public interface IActivityBehaviorExtensions {

    /**
     * Register a dialog creator.
     *
     * @param listenerHost The host of the listener
     * @param listener     The listener for creating dialog
     */
    void registerDialogCreation(IDisposableHost listenerHost, DialogCreatorListenerBase listener);

    /**
     * Deregister a dialog creator.
     *
     * @param listener The listener for creating dialog
     */

    void deregisterDialogCreation(DialogCreatorListenerBase listener);

    /**
     * Register an activity result handler.
     *
     * @param listenerHost The host of the listener
     * @param listener     The listener for handling activity result
     */

    void registerResultHandler(IDisposableHost listenerHost, ActivityResultHandlerListenerBase listener);

    /**
     * Deregister an activity result handler.
     *
     * @param listener The listener for handling activity result
     */
    void deregisterResultHandler(ActivityResultHandlerListenerBase listener);

    /**
     * Register an option menu item builder.
     *
     * @param listenerHost The host of the listener
     * @param listener     The listener for building menu item
     */
    void registerOptionMenuItemBuilder(IDisposableHost listenerHost, MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> listener);

    /**
     * Deregister an option menu item builder.
     *
     * @param listener The listener for building menu item
     */
    void deregisterOptionMenuItemBuilder(MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> listener);

    /**
     * Register an context menu item builder.
     *
     * @param listenerHost The host of the listener
     * @param listener     The listener for building menu item
     */
    void registerContextMenuItemBuilder(IDisposableHost listenerHost, ContextMenuItemBuilderListenerBase listener);

    /**
     * Deregister an context menu item builder.
     *
     * @param listener The listener for building menu item
     */
    void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase listener);

    /**
     * Runs the action on UI thread.
     *
     * @param runnable Executable logic
     */
    void runOnUi(Runnable runnable);

    /**
     * Runs the action on UI thread, and determines if to run in callers looper thread.
     *
     * @param runnable Executable logic
     * @param mode     The looper mode to run the logic in
     */
    void runOnUi(Runnable runnable, ThreadUtil.RunInLooperModeKind mode);
}
