package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.dispose.IDisposableHost;

/**
 * Extensions for extending processes that corresponding to Activity's events.
 * 扩展的进程，相应的活动的事件
 */
public interface IActivityEventExtensions {

    /**
     * Add an OnPreCreate listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     */
    void addOnPreCreateListener(IDisposableHost listenerHost, ActivityBundleEventListenerBase listener);

    /**
     * Remove an OnPreCreate listener.
     *
     * @param listener The removed listener
     */
    void removeOnPreCreateListener(ActivityBundleEventListenerBase listener);

    /**
     * Add an OnRestoreInstanceState listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onRestoreInstanceState
     */
    void addOnRestoreInstanceStateListener(IDisposableHost listenerHost, ActivityBundleEventListenerBase listener);

    /**
     * Remove an OnRestoreInstanceState listener.
     *
     * @param listener The added listener
     * @see android.app.Activity#onRestoreInstanceState
     */
    void removeOnRestoreInstanceStateListener(ActivityBundleEventListenerBase listener);

    /**
     * Add an OnPreApplyLayout listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     */
    void addOnPreApplyLayoutListener(IDisposableHost listenerHost, ActivityBundleEventListenerBase listener);

    /**
     * Remove an OnPreApplyLayout listener.
     *
     * @param listener The added listener
     */
    void removeOnPreApplyLayoutListener(ActivityBundleEventListenerBase listener);

    /**
     * Add an OnPostApplyLayout listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     */
    void addOnPostApplyLayoutListener(IDisposableHost listenerHost, ActivityBundleEventListenerBase listener);


    /**
     * Remove an OnPostApplyLayout listener.
     *
     * @param listener The added listener
     */
    void removeOnPostApplyLayoutListener(ActivityBundleEventListenerBase listener);

    /**
     * Add an OnSaveInstanceState listener.
     * Activity.onSaveInstanceState事件
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onSaveInstanceState
     */
    void addOnSaveInstanceStateListener(IDisposableHost listenerHost, ActivityBundleEventListenerBase listener);

    /**
     * 删除OnSaveInstanceState 监听器.
     *
     * @param listener The added listener
     * @see android.app.Activity#onSaveInstanceState
     */
    void removeOnSaveInstanceStateListener(ActivityBundleEventListenerBase listener);

    /**
     * 添加onConfigurationChanged 的监听器  活动的生命事件
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onConfigurationChanged
     */
    void addOnConfigurationChangedListener(IDisposableHost listenerHost, ActivityConfigurationChangedEventListenerBase listener);

    /**
     * 删除 onConfigurationChanged监听器
     *
     * @param listener The listener for onConfigurationChanged
     * @see android.app.Activity#onConfigurationChanged
     */
    void removeOnConfigurationChangedListener(ActivityConfigurationChangedEventListenerBase listener);

    /**
     * Add an OnRestart listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onRestart
     */
    void addOnRestartListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);

    /**
     * Remove an OnRestart listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onRestart
     */
    void removeOnRestartListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnStart listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onStart
     */
    void addOnStartListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);

    /**
     * Remove an OnStart listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onStart
     */
    void removeOnStartListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnResume listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onResume
     */
    void addOnResumeListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);

    /**
     * Remove an OnResume listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onResume
     */
    void removeOnResumeListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnPause listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onPause
     */
    void addOnPauseListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);

    /**
     * Remove an OnPause listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onPause
     */
    void removeOnPauseListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnStop listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onStop
     */
    void addOnStopListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);


    /**
     * Remove an OnStop listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onStop
     */
    void removeOnStopListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnDestroy listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The added listener
     * @see android.app.Activity#onDestroy
     */
    void addOnDestroyListener(IDisposableHost listenerHost, ActivityCommonEventListenerBase listener);

    /**
     * Remove an OnDestroy listener.
     *
     * @param listener The removed listener
     * @see android.app.Activity#onDestroy
     */
    void removeOnDestroyListener(ActivityCommonEventListenerBase listener);

    /**
     * Add an OnDispatchKeyEvent listener.
     *
     * @param listenerHost The host of the listener
     * @param listener     The listener
     * @see android.app.Activity#dispatchKeyEvent
     */
    void addOnDispatchKeyEventListener(IDisposableHost listenerHost, ActivityDispatchKeyEventListenerBase listener);

    /**
     * Remove an OnDispatchKeyEvent listener.
     *
     * @param listener The listener
     * @see android.app.Activity#dispatchKeyEvent
     */
    void removeOnDispatchKeyEventListener(ActivityDispatchKeyEventListenerBase listener);
}
