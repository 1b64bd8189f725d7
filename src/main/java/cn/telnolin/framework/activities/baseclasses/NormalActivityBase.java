/*
 * An abstract Activity that hands each lifecycle callback, key event, dialog request, activity
 * result and menu build to one ActivityExtenderBridge, which keeps the listener registrations and
 * the rendering state. Subclasses choose a pattern layout type and override hooks such as render,
 * getLayoutResId and createPatternLayoutInfo. The lifecycle overrides from onCreate to onDestroy
 * are final, so a subclass cannot skip the bridge's notifications. Every add, remove, register and
 * deregister method passes straight to the bridge. The bridge reaches back into render through a
 * small adapter when a render or refresh runs.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.app.Activity;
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

public abstract class NormalActivityBase<TPatternLayout extends IPatternLayoutInfo> extends Activity implements IActivityExtenderWithPatternLayout<TPatternLayout> {
	/**
	 * Created once in the constructor. Every method below that touches listeners, dialogs, menus,
	 * rendering or disposal goes through this one object.
	 */
	private final ActivityExtenderBridge<TPatternLayout> bridge;
	
	protected NormalActivityBase() {
		// The anonymous IRendableInternal is the only path from the bridge into the protected
		// render method. Its call to NormalActivityBase.this.render dispatches virtually, so a
		// subclass override is the one that runs.
		this.bridge = new ActivityExtenderBridge<TPatternLayout>(this, new ActivityExtenderBridge.IRendableInternal() {
			
			@Override
			public IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
				return NormalActivityBase.this.render(isRefresh, renderTypeInfo);
			}
		});
		
		// This runs inside the base constructor, before any subclass field initializers. Anything
		// the bridge calls back on this activity at this point sees those fields at their default
		// values.
		bridge.initialize();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Pre-create listeners run before Activity.onCreate. Creating listeners run after it, once
		// the base activity is set up.
		bridge.firePreCreate(savedInstanceState);
		
		super.onCreate(savedInstanceState);
		
		bridge.fireCreating(savedInstanceState);
	}
	
	@Override
	protected final void onRestart() {
		// From here to onDestroy the framework callback runs first, then the bridge's listeners.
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
		// Destroy listeners run after Activity.onDestroy has returned, not before it.
		super.onDestroy();
		
		bridge.fireDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The bridge's Boolean has three states. Null means no listener settled the event, so it
		// falls back to default dispatch. Any non-null value, true or false, is returned as it is
		// and Activity's own dispatch is skipped.
		Boolean ret = bridge.fireDispatchKeyEvent(event);
		
		if(ret == null) {
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}
	
	@Override
	protected final Dialog onCreateDialog(int id) {
		// The dialog for an id comes only from the creators registered through
		// registerDialogCreation. Activity's own onCreateDialog is never consulted.
		return bridge.pickupDialog(id);		
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the handlers registered through registerResultHandler. The super
		// method is not called.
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
		// Listeners see the intent and request code before the launch happens.
		bridge.firePreStartActivityForResult(intent, requestCode);
		
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void finish() {
		// Finish listeners are notified before Activity.finish. Unlike the lifecycle methods this
		// one is not final, so an override must call super to keep that notification.
		bridge.fireFinish();
		
		super.finish();
	}
	
	@Override
	protected final void onPrepareDialog(int id, Dialog dialog) {
		// Listeners run before Activity.onPrepareDialog.
		bridge.firePrePrepareDialog(id, dialog);
		
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The super result is ignored and true is always returned, which tells Android to show the
		// options menu. The items themselves come from the bridge.
		super.onPrepareOptionsMenu(menu);
		
		bridge.firePrepareOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// As with prepare, the return value is always true, so the menu is always built and shown.
		// The items come from the option menu item builders registered below.
		super.onCreateOptionsMenu(menu);
		
		bridge.onCreateOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the registered context menu builders fill the menu. The super method is not called.
		bridge.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Launches go through the bridge instead of Activity.startActivity. Whether and how the
		// activity starts is up to the bridge.
		bridge.startActivity(intent);
	}
	
	@Override
	public final void addOnPreCreateListener(IDisposableHost host, ActivityBundleEventListenerBase value) {
		// Each add method takes an IDisposableHost alongside the listener and passes both to the
		// bridge. Each remove method takes only the listener.
		bridge.addOnPreCreateListener(host, value);
	}
	
	@Override
	public final void removeOnPreCreateListener(ActivityBundleEventListenerBase value) {
		bridge.removeOnPreCreateListener(value);
	}
	
	@Override
	public final void addOnPreApplyLayoutListener(IDisposableHost host, ActivityBundleEventListenerBase value) {
		bridge.addOnPreApplyLayoutListener(host, value);
	}

	@Override
	public final void removeOnPreApplyLayoutListener(ActivityBundleEventListenerBase value) {
		bridge.removeOnPreApplyLayoutListener(value);
	}
	
	@Override
	public final void addOnPostApplyLayoutListener(IDisposableHost host, ActivityBundleEventListenerBase value) {
		bridge.addOnPostApplyLayoutListener(host, value);
	}

	@Override
	public final void removeOnPostApplyLayoutListener(ActivityBundleEventListenerBase value) {
		bridge.removeOnPostApplyLayoutListener(value);
	}
	
	@Override
	public final void addOnRestartListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnRestartListener(host, value);
	}
	
	@Override
	public final void removeOnRestartListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnRestartListener(value);
	}
	
	@Override
	public final void addOnStartListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnStartListener(host, value);
	}
	
	@Override
	public final void removeOnStartListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnStartListener(value);
	}

	@Override
	public final void addOnResumeListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnResumeListener(host, value);
	}
	
	@Override
	public final void removeOnResumeListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnResumeListener(value);
	}
	
	@Override
	public final void addOnPauseListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnPauseListener(host, value);
	}
	
	@Override
	public final void removeOnPauseListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnPauseListener(value);
	}
	
	@Override
	public final void addOnStopListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnStopListener(host, value);
	}
	
	@Override
	public final void removeOnStopListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnStopListener(value);
	}
	
	@Override
	public final void addOnDestroyListener(IDisposableHost host, ActivityCommonEventListenerBase value) {
		bridge.addOnDestroyListener(host, value);
	}
	
	@Override
	public final void removeOnDestroyListener(ActivityCommonEventListenerBase value) {
		bridge.removeOnDestroyListener(value);
	}
	
	@Override
	public void addOnDispatchKeyEventListener(IDisposableHost host, ActivityDispatchKeyEventListenerBase value) {
		bridge.addOnDispatchKeyEventListener(host, value);
	}
	
	@Override
	public void removeOnDispatchKeyEventListener(ActivityDispatchKeyEventListenerBase value) {
		bridge.removeOnDispatchKeyEventListener(value);
	}
	
	@Override
	public final void addOnConfigurationChangedListener(IDisposableHost host, ActivityConfigurationChangedEventListenerBase value) {
		bridge.addOnConfigurationChangedListener(host, value);
	}
	
	@Override
	public final void removeOnConfigurationChangedListener(ActivityConfigurationChangedEventListenerBase value) {
		bridge.removeOnConfigurationChangedListener(value);
	}
	
	@Override
	public final void addOnSaveInstanceStateListener(IDisposableHost host, ActivityBundleEventListenerBase value) {
		bridge.addOnSaveInstanceStateListener(host, value);
	}
	
	@Override
	public final void removeOnSaveInstanceStateListener(ActivityBundleEventListenerBase value) {
		bridge.removeOnSaveInstanceStateListener(value);
	}
	
	@Override
	public final void addOnRestoreInstanceStateListener(IDisposableHost host, ActivityBundleEventListenerBase value) {
		bridge.addOnRestoreInstanceStateListener(host, value);
	}
	
	@Override
	public void removeOnRestoreInstanceStateListener(ActivityBundleEventListenerBase value) {
		bridge.removeOnRestoreInstanceStateListener(value);
	}

	@Override
	public void addOnPreRenderListener(IDisposableHost host, ActivityRenderEventListenerBase value) {
		bridge.addOnPreRenderListener(host, value);
	}
	
	@Override
	public void removeOnPreRenderListener(ActivityRenderEventListenerBase value) {
		bridge.removeOnPreRenderListener(value);
	}

	@Override
	public void addOnRenderCompletedListener(IDisposableHost host, ActivityRenderEventListenerBase value) {
		bridge.addOnRenderCompletedListener(host, value);
	}
	
	@Override
	public void removeOnRenderCompletedListener(ActivityRenderEventListenerBase value) {
		bridge.removeOnRenderCompletedListener(value);
	}
	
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
	
	@Override
	public final TPatternLayout getPatternLayoutInfo() {
		return bridge.getPatternLayoutInfo();
	}
	
	@Override
	public final void registerDialogCreation(IDisposableHost host, DialogCreatorListenerBase creator) {
		bridge.registerDialog(host, creator);
	}
	
	@Override
	public final void deregisterDialogCreation(DialogCreatorListenerBase creator) {
		bridge.deregisterDialog(creator);
	}
	
	@Override
	public final void registerResultHandler(IDisposableHost host, ActivityResultHandlerListenerBase resultHandler) {
		bridge.registerResultHandler(host, resultHandler);
	}
	
	@Override
	public final void deregisterResultHandler(ActivityResultHandlerListenerBase resultHandler) {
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
	public void registerContextMenuItemBuilder(IDisposableHost host, ContextMenuItemBuilderListenerBase menuItemBuilder) {
		bridge.registerContextMenuItemBuilder(host, menuItemBuilder);
	}
	
	@Override
	public void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase menuItemBuilder) {
		bridge.deregisterContextMenuItemBuilder(menuItemBuilder);
	}

	/**
	 * Called by the bridge through the adapter set up in the constructor, with isRefresh telling a
	 * first render from a refresh. The default returns null and registers no status listener.
	 */
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		return null;
	}
	
	
	@Override
	public final boolean refresh(IRenderTypeInfo renderTypeInfo) {
		// Returns the bridge's answer unchanged, so true or false depends on the bridge's
		// rendering state.
		return bridge.refresh(renderTypeInfo);
	}
	
	@Override
	public final boolean isRendering() {
		return bridge.isRendering();
	}
	
	@Override
	public boolean allowRenderWhenRendering() {
		return false;
	}
	
	@Override
	public IRenderTypeInfo getLatestRenderTypeInfo() {
		return bridge.getLatestRenderTypeInfo();
	}
	
	@Override
	public void runOnUi(Runnable r) {
		bridge.runOnUiThread(r);
	}

	@Override
	public void runOnUi(Runnable r, ThreadUtil.RunInLooperModeKind mode) {
		bridge.runOnUiThread(r, mode);
	}
	
	@Override
	public void dispose(boolean isInSync) {
		// The isInSync flag is passed to the bridge unchanged.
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
		return this;
	}

	@Override
	public Bundle getIncomingInstanceState() {
		return bridge.getIncomingInstanceState();
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
