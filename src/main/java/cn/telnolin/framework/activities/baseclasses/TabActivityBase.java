/*
 * Turns a TabActivity into a host whose behaviour comes from registered listeners and overridable
 * defaults rather than from overriding lifecycle methods. One ActivityExtenderBridge receives the
 * lifecycle callbacks overridden here, key events, dialog requests, activity results, menu
 * building and all listener and handler registrations. The bridge is also given a callback that
 * routes rendering back to render. Most lifecycle overrides are final, so subclasses plug in
 * through the add and register methods or hooks such as getLayoutResId, createPatternLayoutInfo
 * and render. The platform usually runs first and the bridge is told afterwards; creation,
 * starting for a result and preparing a dialog notify the bridge before the platform call.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityConfigurationChangedEventListenerBase;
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
import cn.telnolin.framework.activities.process.ActivityExtenderBridge;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

/**
 * Base class for tab activities. Lifecycle events, dialogs, activity results,
 * menus and listener registrations are forwarded to an
 * {@link ActivityExtenderBridge}.
 */
public abstract class TabActivityBase<TPatternLayout extends IPatternLayoutInfo> extends TabActivity
		implements IActivityExtenderWithPatternLayout<TPatternLayout> {

	/**
	 * Field initializers run after super() returns and before the rest of this body, so bridge
	 * already exists when initialize() is called, once per instance and before the platform can
	 * deliver onCreate.
	 */
	protected TabActivityBase() {
		super();
		this.bridge.initialize();
	}

	/**
	 * The anonymous IRendableInternal is the bridge's route back into this activity, so any render
	 * override in a subclass is what the bridge reaches through this callback.
	 */
	private final ActivityExtenderBridge<TPatternLayout> bridge = new ActivityExtenderBridge<>(this,
			new ActivityExtenderBridge.IRendableInternal() {

				@Override
				public IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
						IRenderTypeInfo renderTypeInfo) {
					return TabActivityBase.this.render(isRefresh, renderTypeInfo);
				}
			});

	/**
	 * Pre-create fires before TabActivity's own onCreate and creating fires after it, so listeners
	 * can act both ahead of and after the platform setup; savedInstanceState is passed unchanged,
	 * including null on a fresh launch.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		this.bridge.firePreCreate(savedInstanceState);

		super.onCreate(savedInstanceState);

		this.bridge.fireCreating(savedInstanceState);
	}

	/**
	 * From restart through destroy, super runs first and the bridge event follows, so listeners
	 * see a state the platform has already entered; because these methods are final, new behaviour
	 * must be added as listeners.
	 */
	@Override
	protected final void onRestart() {

		super.onRestart();

		this.bridge.fireRestart();
	}

	@Override
	protected final void onStart() {

		super.onStart();

		this.bridge.fireStart();
	}

	@Override
	protected final void onResume() {

		super.onResume();

		this.bridge.fireResume();
	}

	@Override
	protected final void onPause() {

		super.onPause();

		this.bridge.firePause();
	}

	@Override
	protected final void onStop() {

		super.onStop();

		this.bridge.fireStop();
	}

	@Override
	protected final void onDestroy() {

		super.onDestroy();

		this.bridge.fireDestroy();
	}

	/**
	 * A null result from the bridge is treated as undecided, and only then does the platform
	 * dispatch the event; any non-null Boolean, true or false, is returned as is and super is
	 * skipped, so false suppresses default handling while reporting the key as unhandled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		Boolean ret = this.bridge.fireDispatchKeyEvent(event);

		if (ret == null) {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	/**
	 * super is not called, so the platform default, which yields no dialog, is never consulted and
	 * dialogs come only from what the bridge picks for the id.
	 */
	@Override
	protected final Dialog onCreateDialog(int id) {
		return this.bridge.pickupDialog(id);
	}

	/**
	 * super.onActivityResult is not called, so the handlers registered through
	 * registerResultHandler are the only place results arrive.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.bridge.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		this.bridge.fireConfigurationChanged(newConfig);
	}

	/**
	 * super runs first so the platform's view state is already in outState before listeners add
	 * their own entries to the same Bundle.
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		this.bridge.fireSaveInstanceState(outState);
	}

	/**
	 * Restoration mirrors saving: the platform restores its state first, then listeners read their
	 * entries from the same Bundle.
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		this.bridge.fireRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The pre-start event fires before super launches the intent, so listeners get the same Intent
	 * object and requestCode while the launch can still be influenced.
	 */
	@Override
	public final void startActivityForResult(Intent intent, int requestCode) {

		this.bridge.firePreStartActivityForResult(intent, requestCode);

		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Listeners see the dialog before the platform's default prepare step runs on it.
	 */
	@Override
	protected final void onPrepareDialog(int id, Dialog dialog) {

		this.bridge.firePrePrepareDialog(id, dialog);

		super.onPrepareDialog(id, dialog);
	}

	/**
	 * The super result is ignored and true is returned in every case, so the options menu stays
	 * displayable even when nothing adds items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		this.bridge.firePrepareOptionsMenu(menu);

		return true;
	}

	/**
	 * The platform's default menu handling runs first, then the bridge fills the same Menu;
	 * returning true keeps the menu shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		this.bridge.onCreateOptionsMenu(menu);

		return true;
	}

	/**
	 * super.startActivity is not called here; launching is left entirely to the bridge, and this
	 * method is not final, so subclasses may override it.
	 */
	@Override
	public void startActivity(Intent intent) {
		this.bridge.startActivity(intent);
	}

	/**
	 * Each add method hands a listener together with an IDisposableHost to the bridge, and the
	 * matching remove method takes only the listener.
	 */
	@Override
	public final void addOnPreCreateListener(IDisposableHost disposableHost,
			ActivityBundleEventListenerBase listener) {
		this.bridge.addOnPreCreateListener(disposableHost, listener);
	}

	@Override
	public final void removeOnPreCreateListener(ActivityBundleEventListenerBase listener) {
		this.bridge.removeOnPreCreateListener(listener);
	}

	@Override
	public final void addOnPreApplyLayoutListener(IDisposableHost disposableHost,
			ActivityBundleEventListenerBase listener) {
		this.bridge.addOnPreApplyLayoutListener(disposableHost, listener);
	}

	@Override
	public final void removeOnPreApplyLayoutListener(ActivityBundleEventListenerBase listener) {
		this.bridge.removeOnPreApplyLayoutListener(listener);
	}

	@Override
	public final void addOnPostApplyLayoutListener(IDisposableHost disposableHost,
			ActivityBundleEventListenerBase listener) {
		this.bridge.addOnPostApplyLayoutListener(disposableHost, listener);
	}

	@Override
	public final void removeOnPostApplyLayoutListener(ActivityBundleEventListenerBase listener) {
		this.bridge.removeOnPostApplyLayoutListener(listener);
	}

	@Override
	public final void addOnRestartListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnRestartListener(disposableHost, listener);
	}

	@Override
	public final void removeOnRestartListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnRestartListener(listener);
	}

	@Override
	public final void addOnStartListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnStartListener(disposableHost, listener);
	}

	@Override
	public final void removeOnStartListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnStartListener(listener);
	}

	@Override
	public final void addOnResumeListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnResumeListener(disposableHost, listener);
	}

	@Override
	public final void removeOnResumeListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnResumeListener(listener);
	}

	@Override
	public final void addOnPauseListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnPauseListener(disposableHost, listener);
	}

	@Override
	public final void removeOnPauseListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnPauseListener(listener);
	}

	@Override
	public final void addOnStopListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnStopListener(disposableHost, listener);
	}

	@Override
	public final void removeOnStopListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnStopListener(listener);
	}

	@Override
	public final void addOnDestroyListener(IDisposableHost disposableHost, ActivityCommonEventListenerBase listener) {
		this.bridge.addOnDestroyListener(disposableHost, listener);
	}

	@Override
	public final void removeOnDestroyListener(ActivityCommonEventListenerBase listener) {
		this.bridge.removeOnDestroyListener(listener);
	}

	/**
	 * Unlike most registration methods, the key-event ones, removeOnRestoreInstanceStateListener,
	 * the render ones and the menu-builder ones are not final and may be overridden.
	 */
	@Override
	public void addOnDispatchKeyEventListener(IDisposableHost disposableHost,
			ActivityDispatchKeyEventListenerBase listener) {
		this.bridge.addOnDispatchKeyEventListener(disposableHost, listener);
	}

	@Override
	public void removeOnDispatchKeyEventListener(ActivityDispatchKeyEventListenerBase listener) {
		this.bridge.removeOnDispatchKeyEventListener(listener);
	}

	@Override
	public final void addOnConfigurationChangedListener(IDisposableHost disposableHost,
			ActivityConfigurationChangedEventListenerBase listener) {
		this.bridge.addOnConfigurationChangedListener(disposableHost, listener);
	}

	@Override
	public final void removeOnConfigurationChangedListener(ActivityConfigurationChangedEventListenerBase listener) {
		this.bridge.removeOnConfigurationChangedListener(listener);
	}

	@Override
	public final void addOnSaveInstanceStateListener(IDisposableHost disposableHost,
			ActivityBundleEventListenerBase listener) {
		this.bridge.addOnSaveInstanceStateListener(disposableHost, listener);
	}

	@Override
	public final void removeOnSaveInstanceStateListener(ActivityBundleEventListenerBase listener) {
		this.bridge.removeOnSaveInstanceStateListener(listener);
	}

	@Override
	public final void addOnRestoreInstanceStateListener(IDisposableHost disposableHost,
			ActivityBundleEventListenerBase listener) {
		this.bridge.addOnRestoreInstanceStateListener(disposableHost, listener);
	}

	@Override
	public void removeOnRestoreInstanceStateListener(ActivityBundleEventListenerBase listener) {
		this.bridge.removeOnRestoreInstanceStateListener(listener);
	}

	@Override
	public void addOnPreRenderListener(IDisposableHost disposableHost, ActivityRenderEventListenerBase listener) {
		this.bridge.addOnPreRenderListener(disposableHost, listener);
	}

	@Override
	public void removeOnPreRenderListener(ActivityRenderEventListenerBase listener) {
		this.bridge.removeOnPreRenderListener(listener);
	}

	@Override
	public void addOnRenderCompletedListener(IDisposableHost disposableHost, ActivityRenderEventListenerBase listener) {
		this.bridge.addOnRenderCompletedListener(disposableHost, listener);
	}

	@Override
	public void removeOnRenderCompletedListener(ActivityRenderEventListenerBase listener) {
		this.bridge.removeOnRenderCompletedListener(listener);
	}

	/**
	 * Defaults: no layout resource id, no pattern layout info, and reuse of pattern layout info
	 * allowed; subclasses override these to supply their own values.
	 */
	@Override
	public Integer getLayoutResId() {
		return null;
	}

	@Override
	public TPatternLayout createPatternLayoutInfo() {
		return null;
	}

	@Override
	public boolean allowReusePatternLayoutInfo() {
		return true;
	}

	/**
	 * Pattern layout info is read from the bridge, not from createPatternLayoutInfo, so callers
	 * get whatever instance the bridge currently holds.
	 */
	@Override
	public final TPatternLayout getPatternLayoutInfo() {
		return this.bridge.getPatternLayoutInfo();
	}

	@Override
	public final void registerDialogCreation(IDisposableHost immediatelyDisposableHost,
			DialogCreatorListenerBase creator) {
		this.bridge.registerDialog(immediatelyDisposableHost, creator);
	}

	@Override
	public final void deregisterDialogCreation(DialogCreatorListenerBase creator) {
		this.bridge.deregisterDialog(creator);
	}

	@Override
	public final void registerResultHandler(IDisposableHost disposableHost, ActivityResultHandlerListenerBase handler) {
		this.bridge.registerResultHandler(disposableHost, handler);
	}

	@Override
	public final void deregisterResultHandler(ActivityResultHandlerListenerBase handler) {
		this.bridge.deregisterResultHandler(handler);
	}

	@Override
	public void registerOptionMenuItemBuilder(IDisposableHost disposableHost,
			MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> builder) {
		this.bridge.registerOptionMenuItemBuilder(disposableHost, builder);
	}

	@Override
	public void deregisterOptionMenuItemBuilder(MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> builder) {
		this.bridge.deregisterOptionMenuItemBuilder(builder);
	}

	@Override
	public void registerContextMenuItemBuilder(IDisposableHost disposableHost,
			ContextMenuItemBuilderListenerBase builder) {
		this.bridge.registerContextMenuItemBuilder(disposableHost, builder);
	}

	@Override
	public void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase builder) {
		this.bridge.deregisterContextMenuItemBuilder(builder);
	}

	/**
	 * By default no status listener registration is produced, so the bridge receives null through
	 * the callback held with the bridge field unless a subclass overrides this.
	 */
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefreshOrInitialize,
			IRenderTypeInfo renderTypeInfo) {
		return null;
	}

	@Override
	public final boolean refresh(IRenderTypeInfo renderTypeInfo) {
		return this.bridge.refresh(renderTypeInfo);
	}

	@Override
	public final boolean isRendering() {
		return this.bridge.isRendering();
	}

	/**
	 * Tells the bridge that a new render is not allowed while isRendering reports one in progress.
	 */
	@Override
	public boolean allowRenderWhenRendering() {
		return false;
	}

	@Override
	public IRenderTypeInfo getLatestRenderTypeInfo() {
		return this.bridge.getLatestRenderTypeInfo();
	}

	/**
	 * Both overloads pass straight to the bridge; the second also forwards the looper mode kind
	 * unchanged.
	 */
	@Override
	public void runOnUi(Runnable r) {
		this.bridge.runOnUiThread(r);
	}

	@Override
	public void runOnUi(Runnable r, ThreadUtil.RunInLooperModeKind kind) {
		this.bridge.runOnUiThread(r, kind);
	}

	@Override
	public void dispose(boolean forceSync) {
		this.bridge.disposeActivity(forceSync);
	}

	/**
	 * Returning false without calling super means the platform search UI is not started from a
	 * search request.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public RoutineIdentifier getRoutineIdentifier() {
		return this.bridge.getRoutineIdentifier();
	}

	@Override
	public Integer getNameResId() {
		return null;
	}

	/**
	 * The activity itself satisfies getActivity, so callers holding only the extender interface
	 * can reach the platform Activity.
	 */
	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public Bundle getIncomingInstanceState() {
		return this.bridge.getIncomingInstanceState();
	}
}
