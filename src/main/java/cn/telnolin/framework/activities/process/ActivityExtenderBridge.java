/*
 * Connects an extended activity to the framework's lifecycle plumbing: the host forwards its
 * callbacks to the fire methods here, which log and raise named events on a shared event hub. The
 * constructor builds four collaborators, all bound to the same activity: the processor first, then
 * the event hub that wraps it, then the behavior pool and rendering controller that both publish
 * through that hub. Listener add/remove methods and fire methods must use the same string keys,
 * such as "preCreate" and "destroy", for listeners to be reached. The host is expected to call
 * initialize once after construction and to call firePreCreate before fireCreating, because the
 * processor records the incoming bundle and configuration during firePreCreate.
 */
package cn.telnolin.framework.activities.process;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityConfigurationChangedEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityDispatchKeyEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityDispatchKeyEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase;
import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.activities.extenders.MenuItemBuilderListenerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

/**
 * TPatternLayout is the activity's pattern layout type; it ties the activity, processor, hub, pool
 * and rendering controller together so getPatternLayoutInfo can return the concrete type.
 */
public final class ActivityExtenderBridge<TPatternLayout extends IPatternLayoutInfo>
{

    private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
    private final ActivityProcessor<TPatternLayout> processor;
    private final ActivityEventHandlerHub<TPatternLayout> eventHub;
    private final ActivityBehaviorPool<TPatternLayout> behaviorPool;
    private final ActivityRederingController<TPatternLayout> renderingController;

    /**
     * Only activity is null-checked; rendable is handed to the rendering controller without a
     * check here.
     */
    public ActivityExtenderBridge(IActivityExtenderWithPatternLayout<TPatternLayout> activity, IRendableInternal rendable)
    {
        ExceptionUtil.assertArgumentNotNull(activity, "activity");

        this.activity = activity;
        // Construction order matters: the event hub needs the processor, and the behavior pool and
        // rendering controller both need the hub, so the processor must be created first.
        processor = new ActivityProcessor<TPatternLayout>(activity);
        eventHub = new ActivityEventHandlerHub<TPatternLayout>(activity, this.processor);
        behaviorPool = new ActivityBehaviorPool<TPatternLayout>(activity, eventHub);
        renderingController = new ActivityRederingController<TPatternLayout>(activity, rendable, eventHub);
    }

    public void initialize()
    {
        // Runs every globally registered predefined process against this activity before any
        // lifecycle event is fired.
        processor.registerPreDefinedEvents();
        DisposerHub.checkLogRoutineDisposable(activity);
    }

    //region Common Events
    public void addOnPreCreateListener(IDisposableHost routineDisposableHost, ActivityBundleEventListenerBase listener)
    {
        // The key must match the one used in firePreCreate exactly; a misspelled key registers a
        // listener that no fire method reaches.
        eventHub.addListenerToEvent("preCreate", routineDisposableHost, listener);
    }

    public void removeOnPreCreateListener(ActivityBundleEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("preCreate", listener);
    }

    public void addOnPreApplyLayoutListener(IDisposableHost routineDisposableHost, ActivityBundleEventListenerBase listener)
    {
        // No fire method in this class raises "preApplyLayout" or "postApplyLayout"; only listener
        // registration for these keys is done here.
        eventHub.addListenerToEvent("preApplyLayout", routineDisposableHost, listener);
    }

    public void removeOnPreApplyLayoutListener(ActivityBundleEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("preApplyLayout", listener);
    }

    public void addOnPostApplyLayoutListener(IDisposableHost routineDisposableHost, ActivityBundleEventListenerBase listener)
    {
        eventHub.addListenerToEvent("postApplyLayout", routineDisposableHost, listener);
    }

    public void removeOnPostApplyLayoutListener(ActivityBundleEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("postApplyLayout", listener);
    }

    public void addOnRestartListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("restart", routineDisposableHost, listener);
    }

    public void removeOnRestartListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("restart", listener);
    }

    public void addOnStartListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("start", routineDisposableHost, listener);
    }

    public void removeOnStartListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("start", listener);
    }

    public void addOnResumeListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("resume", routineDisposableHost, listener);
    }

    public void removeOnResumeListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("resume", listener);
    }

    public void addOnPauseListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("pause", routineDisposableHost, listener);
    }

    public void removeOnPauseListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("pause", listener);
    }

    public void addOnStopListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("stop", routineDisposableHost, listener);
    }

    public void removeOnStopListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("stop", listener);
    }

    public void addOnDestroyListener(IDisposableHost routineDisposableHost, ActivityCommonEventListenerBase listener)
    {
        eventHub.addListenerToEvent("destroy", routineDisposableHost, listener);
    }

    public void removeOnDestroyListener(ActivityCommonEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("destroy", listener);
    }

    public void addOnDispatchKeyEventListener(IDisposableHost routineDisposableHost, ActivityDispatchKeyEventListenerBase listener)
    {
        // Listeners on this key receive the shared ActivityDispatchKeyEventArgs and can mark it
        // consumed, which is what fireDispatchKeyEvent returns.
        eventHub.addListenerToEvent("dispatchKey", routineDisposableHost, listener);
    }

    public void removeOnDispatchKeyEventListener(ActivityDispatchKeyEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("dispatchKey", listener);
    }

    public void addOnConfigurationChangedListener(IDisposableHost routineDisposableHost, ActivityConfigurationChangedEventListenerBase listener)
    {
        // The matching fire side goes through the hub's dedicated fireConfigurationChanged rather
        // than fireEvent with this key.
        eventHub.addListenerToEvent("configurationChanged", routineDisposableHost, listener);
    }

    public void removeOnConfigurationChangedListener(ActivityConfigurationChangedEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("configurationChanged", listener);
    }

    public void addOnSaveInstanceStateListener(IDisposableHost routineDisposableHost, ActivityBundleEventListenerBase listener)
    {
        eventHub.addListenerToEvent("saveInstanceState", routineDisposableHost, listener);
    }

    public void removeOnSaveInstanceStateListener(ActivityBundleEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("saveInstanceState", listener);
    }

    public void addOnRestoreInstanceStateListener(IDisposableHost routineDisposableHost, ActivityBundleEventListenerBase listener)
    {
        eventHub.addListenerToEvent("restoreInstanceState", routineDisposableHost, listener);
    }

    public void removeOnRestoreInstanceStateListener(ActivityBundleEventListenerBase listener)
    {
        eventHub.removeListenerFromEvent("restoreInstanceState", listener);
    }

    //endregion

    //region Behavior Pool
    public void registerDialog(IDisposableHost routineDisposableHost, DialogCreatorListenerBase creator)
    {
        // Dialog creators are kept by the behavior pool, which pickupDialog later asks for a
        // dialog by id.
        behaviorPool.registerDialog(routineDisposableHost, creator);
    }

    public void deregisterDialog(DialogCreatorListenerBase creator)
    {
        behaviorPool.deregisterDialog(creator);
    }

    public Dialog pickupDialog(int dialogId)
    {
        // Returns whatever the pool resolves for the id, so the result depends entirely on which
        // creators are registered at that moment.
        return behaviorPool.pickupDialog(dialogId);
    }

    public void registerResultHandler(IDisposableHost routineDisposableHost, ActivityResultHandlerListenerBase resultHandler)
    {
        behaviorPool.registerResultHandler(routineDisposableHost, resultHandler);
    }

    public void deregisterResultHandler(ActivityResultHandlerListenerBase resultHandler)
    {
        behaviorPool.deregisterResultHandler(resultHandler);
    }

    public void registerOptionMenuItemBuilder(IDisposableHost routineDisposableHost, MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder)
    {
        behaviorPool.registerOptionMenuItemBuilder(routineDisposableHost, menuItemBuilder);
    }

    public void deregisterOptionMenuItemBuilder(MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder)
    {
        behaviorPool.deregisterOptionsMenuItemBuilder(menuItemBuilder);
    }

    public void registerContextMenuItemBuilder(IDisposableHost routineDisposableHost, ContextMenuItemBuilderListenerBase menuItemBuilder)
    {
        behaviorPool.registerContextMenuItemBuilder(routineDisposableHost, menuItemBuilder);
    }

    public void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase menuItemBuilder)
    {
        behaviorPool.deregisterContextMenuItemBuilder(menuItemBuilder);
    }
    //endregion

    //region Bridged As ActivityBase
    public void firePreCreate(Bundle savedInstanceState)
    {
        // The incoming bundle and current configuration must be recorded before preCreate
        // listeners run, so that getIncomingInstanceState already returns this bundle inside those
        // listeners.
        processor.initialActivityState(savedInstanceState);
        // A null bundle is passed as null to the %x slot, which Java's formatter prints as "null"
        // rather than throwing.
        LogUtil.v(activity, "Activity get in creating (with savedInstanceState(%x):\"%s\") in task %d...", savedInstanceState == null ? null : savedInstanceState.hashCode(), savedInstanceState, activity.getActivity().getTaskId());
        eventHub.fireEvent("preCreate", new StateEventArgs<Bundle>(savedInstanceState));
    }

    public void fireCreating(Bundle savedInstanceState)
    {
        // Creation listeners run before the initial render, so anything they set up is in place
        // when rendering starts.
        eventHub.fireCreating(savedInstanceState);
        renderingController.initiallyRender();
    }

    public void fireRestart()
    {
        LogUtil.v(activity, "Activity get in restarting in task %d...", activity.getActivity().getTaskId());
        // Common lifecycle events carry no arguments, so listeners on restart, start, resume,
        // pause, stop and destroy receive null.
        eventHub.fireEvent("restart", null);
    }

    public void fireStart()
    {
        LogUtil.v(activity, "Activity get in starting in task %d...", activity.getActivity().getTaskId());
        eventHub.fireEvent("start", null);
    }

    public void fireResume()
    {
        LogUtil.v(activity, "Activity get in resuming in task %d...", activity.getActivity().getTaskId());
        eventHub.fireEvent("resume", null);
    }

    public void firePause()
    {
        LogUtil.v(activity, "Activity get in pausing in task %d...", activity.getActivity().getTaskId());
        eventHub.fireEvent("pause", null);
    }

    public void fireStop()
    {
        LogUtil.v(activity, "Activity get in stopping in task %d...", activity.getActivity().getTaskId());
        eventHub.fireEvent("stop", null);
    }

    public void fireDestroy()
    {
        LogUtil.v(activity, "Activity get in destroying in task %d...", activity.getActivity().getTaskId());
        // Destroy listeners run while the activity is still live; dispose(false) follows only
        // after all of them return.
        eventHub.fireEvent("destroy", null);
        activity.dispose(false);
    }

    public Boolean fireDispatchKeyEvent(KeyEvent keyEvent)
    {
        LogUtil.v(activity, "Activity get in dispatching key event in task %d...", activity.getActivity().getTaskId());
        // One args object is shared by all listeners, so a listener that marks it consumed makes
        // the whole dispatch report true.
        ActivityDispatchKeyEventArgs e = new ActivityDispatchKeyEventArgs(keyEvent);
        eventHub.fireEvent("dispatchKey", e);
        // The boolean is boxed into Boolean on return.
        return e.isConsumed();
    }

    public void fireConfigurationChanged(Configuration newConfig)
    {
        eventHub.fireConfigurationChanged(newConfig);
    }

    public void fireSaveInstanceState(Bundle outState)
    {
        // Listeners write into outState first, so the log line after it shows the bundle with
        // their additions.
        eventHub.fireEvent("saveInstanceState", new StateEventArgs<Bundle>(outState));
        LogUtil.v(activity, "Activity saved instance state (%x:%s) in task %d...", outState == null ? null : outState.hashCode(), outState, activity.getActivity().getTaskId());
    }

    public void fireRestoreInstanceState(Bundle savedInstanceState)
    {
        // Unlike saving, the restore log runs before the event, so it shows the bundle exactly as
        // received.
        LogUtil.v(activity, "Activity is restoring instance state (%x:%s) in task %d...", savedInstanceState == null ? null : savedInstanceState.hashCode(), savedInstanceState, activity.getActivity().getTaskId());
        eventHub.fireEvent("restoreInstanceState", new StateEventArgs<Bundle>(savedInstanceState));
    }

    public void firePreStartActivityForResult(Intent intent, int requestCode)
    {
        // Only logs the request; no event is raised and the intent is not changed.
        LogUtil.v(activity, "Starting activity with request code: \"%d\" and intent: \"%s\" in task %d...", requestCode, intent, activity.getActivity().getTaskId());
    }

    public void fireFinish()
    {
        // Only logs; finishing raises no event on the hub.
        LogUtil.v(activity, "Fishshing activity in task %d...", activity.getActivity().getTaskId());
    }

    public void firePrePrepareDialog(int id, Dialog dialog)
    {
        // Only logs the dialog and id; no event is raised.
        LogUtil.v(activity, "Showing dialog (%s) with id: \"%d\" in task %d...", dialog, id, activity.getActivity().getTaskId());
    }

    public void startActivity(Intent intent)
    {
        behaviorPool.startActivity(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        behaviorPool.handleActivityResult(requestCode, resultCode, data);
    }

    public void firePrepareOptionsMenu(Menu menu)
    {
        LogUtil.v(activity, "Preparing option menu in task %d...", activity.getActivity().getTaskId());
        behaviorPool.firePrepareOptionsMenu(menu);
    }

    public void onCreateOptionsMenu(Menu menu)
    {
        LogUtil.v(activity, "Creating option menu in task %d...", activity.getActivity().getTaskId());
        behaviorPool.fireCreateOptionsMenu(menu);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        LogUtil.v(activity, "Creating context menu for %s in task %d...", v, activity.getActivity().getTaskId());
        behaviorPool.fireCreateContextMenu(menu, v, menuInfo);
    }

    public TPatternLayout getPatternLayoutInfo()
    {
        // Depending on the activity's reuse setting, this may build a new layout info on each
        // call.
        return processor.getPatternLayoutInfo();
    }
    //endregion

    //region Bridged As ActivityRenderBase

    public boolean refresh(IRenderTypeInfo renderTypeInfo)
    {
        // Returns the rendering controller's result unchanged.
        return renderingController.refresh(renderTypeInfo);
    }

    public boolean isRendering()
    {
        return renderingController.isRendering();
    }

    public IRenderTypeInfo getLatestRenderTypeInfo()
    {
        return renderingController.getLatestRenderTypeInfo();
    }

    public void addOnPreRenderListener(IDisposableHost routineDisposableHost, ActivityRenderEventListenerBase listener)
    {
        this.renderingController.addOnPreRenderListener(routineDisposableHost, listener);
    }

    public void removeOnPreRenderListener(ActivityRenderEventListenerBase listener)
    {
        this.renderingController.removeOnPreRenderListener(listener);
    }

    public void addOnRenderCompletedListener(IDisposableHost routineDisposableHost, ActivityRenderEventListenerBase listener)
    {
        this.renderingController.addOnRenderCompletedListener(routineDisposableHost, listener);
    }

    public void removeOnRenderCompletedListener(ActivityRenderEventListenerBase listener)
    {
        this.renderingController.removeOnRenderCompletedListener(listener);
    }
    //endregion

    //region Bridged As ActivityWithPatternLayoutBase

    public void runOnUiThread(Runnable r)
    {
        // The processor posts through ThreadUtil with the activity as token, which lets
        // disposeActivity later clear runnables still pending for this activity.
        processor.runOnUiThread(r);
    }

    public void runOnUiThread(Runnable r, ThreadUtil.RunInLooperModeKind runInLooperMode)
    {
        processor.runOnUiThread(r, runInLooperMode);
    }

    public void disposeActivity(boolean isInSync)
    {
        // Delegates to the processor, which clears pending UI runnables and then disposes
        // everything hosted for this activity.
        processor.disposeActivity(isInSync);
    }

    public RoutineIdentifier getRoutineIdentifier()
    {
        // The routine is captured once when the processor is constructed, not looked up on each
        // call.
        return processor.getRoutineIdentifier();
    }

    public Bundle getIncomingInstanceState()
    {
        return processor.getIncomingInstanceState();
    }
    //endregion

    public interface IRendableInternal
    {
        /**
         * Implemented by the rendering side: given whether to render synchronously and the latest
         * render type info, it starts rendering and returns a register for status listeners.
         */
        IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isInSync, IRenderTypeInfo latestInfo);
    }
}
