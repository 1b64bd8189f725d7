/*
 * Android preference screen base class that hands all of its lifecycle callbacks, dialog and
 * result hooks, menu building and listener registration to one ActivityExtenderBridge, so
 * extenders plug in by registering listeners rather than by overriding. Nearly all lifecycle
 * overrides are final, so subclasses hook in through those listeners or through the overridable
 * defaults near the end. Rendering goes in a loop: refresh asks the bridge, and the bridge calls
 * back through an internal IRendableInternal adapter into the protected render method that
 * subclasses override. In onCreate the pre-create listeners fire before the platform's onCreate;
 * most other lifecycle events fire after the superclass call returns.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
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
 * TPatternLayout is the pattern layout type that createPatternLayoutInfo builds and
 * getPatternLayoutInfo returns through the bridge.
 */
public abstract class PreferenceActivityBase<TPatternLayout extends IPatternLayoutInfo> extends
		PreferenceActivity implements IActivityExtenderWithPatternLayout<TPatternLayout> {

	/**
	 * Field initializers run before the constructor body, so the bridge already exists when the
	 * constructor calls initialize; the anonymous adapter gives the bridge a way to call the
	 * protected render method without making it public.
	 */
	private final ActivityExtenderBridge<TPatternLayout> bridge = new ActivityExtenderBridge<TPatternLayout>(
			this, new ActivityExtenderBridge.IRendableInternal() {
				@Override
				public IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
						IRenderTypeInfo renderTypeInfo) {
					// The qualified this reaches the outer activity, so the call goes to a
					// subclass override of render when there is one.
					return PreferenceActivityBase.this.render(isRefresh, renderTypeInfo);
				}
			});

	protected PreferenceActivityBase() {
		// Runs once per instance, before the platform delivers any lifecycle callback.
		bridge.initialize();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Pre-create listeners get the bundle before the platform's onCreate runs, and creating
		// listeners get it afterwards; on a first launch Android passes null here.
		bridge.firePreCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		bridge.fireCreating(savedInstanceState);
	}

	@Override
	protected final void onRestart() {
		// Restart, start, resume, pause, stop and destroy all call the superclass first, so
		// listeners run after the platform has done its work for that step.
		super.onRestart();
		bridge.fireRestart();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		bridge.fireStart();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		bridge.fireResume();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		bridge.firePause();
	}

	@Override
	protected final void onStop() {
		super.onStop();
		bridge.fireStop();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		bridge.fireDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A null result means no listener decided, so the platform's default dispatch is used; a
		// non-null true or false from the bridge is returned unchanged, and ret is never null by
		// the time it is unboxed.
		Boolean ret = bridge.fireDispatchKeyEvent(event);
		if (ret == null) {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		// The superclass is never consulted, so the bridge's answer for the id is the only dialog
		// returned.
		return bridge.pickupDialog(id);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result goes only to the bridge's registered handlers; the superclass method is not
		// called.
		bridge.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		bridge.fireConfigurationChanged(newConfig);
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		bridge.fireSaveInstanceState(outState);
	}

	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bridge.fireRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode) {
		// Listeners see the intent and request code before the platform starts the activity.
		bridge.firePreStartActivityForResult(intent, requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected final void onPrepareDialog(int id, Dialog dialog) {
		// Listeners run before the platform prepares the dialog.
		bridge.firePrePrepareDialog(id, dialog);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The superclass's return value is ignored and true is always returned, which tells
		// Android to show the menu.
		super.onPrepareOptionsMenu(menu);
		bridge.firePrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// As with preparation, the menu is always reported as ready to display once the bridge has
		// added its items.
		super.onCreateOptionsMenu(menu);
		bridge.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		// Unlike the other overrides this is not final, and it does not call super.startActivity;
		// launching is left entirely to the bridge.
		bridge.startActivity(intent);
	}

	@Override
	public final void addOnPreCreateListener(IDisposableHost host,
			ActivityBundleEventListenerBase listener) {
		// Each add method takes an IDisposableHost along with the listener, while each matching
		// remove takes only the listener; all of them just forward to the bridge.
		bridge.addOnPreCreateListener(host, listener);
	}

	@Override
	public final void removeOnPreCreateListener(
			ActivityBundleEventListenerBase listener) {
		bridge.removeOnPreCreateListener(listener);
	}

	@Override
	public final void addOnPreApplyLayoutListener(IDisposableHost host,
			ActivityBundleEventListenerBase listener) {
		bridge.addOnPreApplyLayoutListener(host, listener);
	}

	@Override
	public final void removeOnPreApplyLayoutListener(
			ActivityBundleEventListenerBase listener) {
		bridge.removeOnPreApplyLayoutListener(listener);
	}

	@Override
	public final void addOnPostApplyLayoutListener(IDisposableHost host,
			ActivityBundleEventListenerBase listener) {
		bridge.addOnPostApplyLayoutListener(host, listener);
	}

	@Override
	public final void removeOnPostApplyLayoutListener(
			ActivityBundleEventListenerBase listener) {
		bridge.removeOnPostApplyLayoutListener(listener);
	}

	@Override
	public final void addOnRestartListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnRestartListener(host, listener);
	}

	@Override
	public final void removeOnRestartListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnRestartListener(listener);
	}

	@Override
	public final void addOnStartListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnStartListener(host, listener);
	}

	@Override
	public final void removeOnStartListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnStartListener(listener);
	}

	@Override
	public final void addOnResumeListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnResumeListener(host, listener);
	}

	@Override
	public final void removeOnResumeListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnResumeListener(listener);
	}

	@Override
	public final void addOnPauseListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnPauseListener(host, listener);
	}

	@Override
	public final void removeOnPauseListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnPauseListener(listener);
	}

	@Override
	public final void addOnStopListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnStopListener(host, listener);
	}

	@Override
	public final void removeOnStopListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnStopListener(listener);
	}

	@Override
	public final void addOnDestroyListener(IDisposableHost host,
			ActivityCommonEventListenerBase listener) {
		bridge.addOnDestroyListener(host, listener);
	}

	@Override
	public final void removeOnDestroyListener(
			ActivityCommonEventListenerBase listener) {
		bridge.removeOnDestroyListener(listener);
	}
	
	@Override
	public void addOnDispatchKeyEventListener(IDisposableHost host,
			ActivityDispatchKeyEventListenerBase disposableHost) {
		bridge.addOnDispatchKeyEventListener(host, disposableHost);
	}

	@Override
	public void removeOnDispatchKeyEventListener(
			ActivityDispatchKeyEventListenerBase disposableHost) {
		bridge.removeOnDispatchKeyEventListener(disposableHost);
	}

	@Override
	public final void addOnConfigurationChangedListener(IDisposableHost host,
			ActivityConfigurationChangedEventListenerBase listener) {
		bridge.addOnConfigurationChangedListener(host, listener);
	}

	@Override
	public final void removeOnConfigurationChangedListener(
			ActivityConfigurationChangedEventListenerBase listener) {
		bridge.removeOnConfigurationChangedListener(listener);
	}

	@Override
	public final void addOnSaveInstanceStateListener(IDisposableHost host,
			ActivityBundleEventListenerBase listener) {
		bridge.addOnSaveInstanceStateListener(host, listener);
	}

	@Override
	public final void removeOnSaveInstanceStateListener(
			ActivityBundleEventListenerBase listener) {
		bridge.removeOnSaveInstanceStateListener(listener);
	}

	@Override
	public final void addOnRestoreInstanceStateListener(IDisposableHost host,
			ActivityBundleEventListenerBase listener) {
		bridge.addOnRestoreInstanceStateListener(host, listener);
	}

	@Override
	public void removeOnRestoreInstanceStateListener(
			ActivityBundleEventListenerBase listener) {
		bridge.removeOnRestoreInstanceStateListener(listener);
	}

	@Override
	public void addOnPreRenderListener(IDisposableHost host,
			ActivityRenderEventListenerBase listener) {
		bridge.addOnPreRenderListener(host, listener);
	}

	@Override
	public void removeOnPreRenderListener(ActivityRenderEventListenerBase listener) {
		bridge.removeOnPreRenderListener(listener);
	}

	@Override
	public void addOnRenderCompletedListener(IDisposableHost host,
			ActivityRenderEventListenerBase listener) {
		bridge.addOnRenderCompletedListener(host, listener);
	}
	
	@Override
	public void removeOnRenderCompletedListener(ActivityRenderEventListenerBase listener) {
		bridge.removeOnRenderCompletedListener(listener);
	}
	
	@Override
	public Integer getLayoutResId() {
		// Default of null; subclasses override it to supply a layout resource id.
		return null;
	}
	
	@Override
	public TPatternLayout createPatternLayoutInfo() {
		// Default of null; subclasses override it to build their own pattern layout info.
		return null;
	}
	
	@Override
	public boolean allowReusePatternLayoutInfo() {
		// Default of true; a subclass can return false to change how the bridge treats a pattern
		// layout info it has already built.
		return true;
	}

	@Override
	public final TPatternLayout getPatternLayoutInfo() {
		// Returns the instance that the bridge holds, not a fresh call to createPatternLayoutInfo.
		return bridge.getPatternLayoutInfo();
	}

	@Override
	public final void registerDialogCreation(IDisposableHost host,
			DialogCreatorListenerBase creator) {
		bridge.registerDialog(host, creator);
	}

	@Override
	public final void deregisterDialogCreation(DialogCreatorListenerBase creator) {
		bridge.deregisterDialog(creator);
	}
	
	@Override
	public final void registerResultHandler(IDisposableHost host,
			ActivityResultHandlerListenerBase resultHandler) {
		bridge.registerResultHandler(host, resultHandler);
	}
	
	@Override
	public final void deregisterResultHandler(
			ActivityResultHandlerListenerBase resultHandler) {
		bridge.deregisterResultHandler(resultHandler);
	}
	
	@Override
	public void registerOptionMenuItemBuilder(IDisposableHost host,
			MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		bridge.registerOptionMenuItemBuilder(host, menuItemBuilder);
	}

	@Override
	public void deregisterOptionMenuItemBuilder(
			MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		bridge.deregisterOptionMenuItemBuilder(menuItemBuilder);
	}

	@Override
	public void registerContextMenuItemBuilder(IDisposableHost host,
			ContextMenuItemBuilderListenerBase menuItemBuilder) {
		bridge.registerContextMenuItemBuilder(host, menuItemBuilder);
	}

	@Override
	public void deregisterContextMenuItemBuilder(
			ContextMenuItemBuilderListenerBase menuItemBuilder) {
		bridge.deregisterContextMenuItemBuilder(menuItemBuilder);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false tells Android that no search was started, so the search key does nothing
		// here unless a subclass overrides this.
		return false;
	}

	/**
	 * Subclass hook that the bridge calls through the adapter in the bridge field; isRefresh and
	 * renderTypeInfo come from the bridge, and the default of null returns no status listener
	 * register.
	 */
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		return null;
	}
	
	@Override
	public final boolean refresh(IRenderTypeInfo renderTypeInfo) {
		// The bridge decides whether rendering actually runs, for example by checking isRendering
		// and allowRenderWhenRendering, and this method returns its boolean as is.
		return bridge.refresh(renderTypeInfo);
	}
	
	@Override
	public final boolean isRendering() {
		return bridge.isRendering();
	}
	
	@Override
	public boolean allowRenderWhenRendering() {
		// Default of false; it is exposed so that the bridge can ask whether a render may start
		// while another is in progress.
		return false;
	}
	
	@Override
	public IRenderTypeInfo getLatestRenderTypeInfo() {
		return bridge.getLatestRenderTypeInfo();
	}
	
	@Override
	public void runOnUi(Runnable r) {
		// Both overloads go to the bridge; the second also passes a ThreadUtil looper mode for how
		// the runnable is scheduled.
		bridge.runOnUiThread(r);
	}
	
	@Override
	public void runOnUi(Runnable r, ThreadUtil.RunInLooperModeKind mode) {
		bridge.runOnUiThread(r, mode);
	}

	@Override
	public void dispose(boolean isInSync) {		
		// Disposal of the activity is left to the bridge, and isInSync is passed through
		// unchanged.
		bridge.disposeActivity(isInSync);
	}

	@Override
	public RoutineIdentifier getRoutineIdentifier() {
		return bridge.getRoutineIdentifier();
	}
	
	@Override
	public Integer getNameResId() {
		return null;
	}

	@Override
	public final Activity getActivity() {
		// Lets extenders that only hold the interface reach this object as a plain Activity.
		return this;
	}
	
	@Override
	public Bundle getIncomingInstanceState() {
		// The incoming bundle is the one the bridge holds, not a value that this class stores
		// itself.
		return bridge.getIncomingInstanceState();
	}
}
