/*
 * Splash screen that runs PreStartupProcessWizard and a one-second timer side by side, then moves
 * on to the dashboard or to the login screen. Before creation it applies the locale (clearing
 * cached resource data when that call returns true) and reads the start flags from the intent.
 * Unless this is a real start, it also asks the global operation center to check for a task stack
 * to resume. After the layout is applied the timer and the wizard start; both report to imReady,
 * which acts on the second report. Destroying the screen removes the pending timer post and
 * terminates the wizard.
 */
package cn.telnolin.msn.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ILeaveWithoutNotification;
import cn.telnolin.msn.modules.common.register.IWorkingAppActivity;
import cn.telnolin.msn.modules.home.tools.LoginTools;
import cn.telnolin.msn.modules.home.wizards.PreStartupProcessWizard;
import cn.telnolin.shared.activities.process.FinishInChainRegister;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.LocaleHelper;

public class SplashActivity extends NormalActivityBase<IPatternLayoutInfo>
	implements 
		ILeaveWithoutNotification, 
		IWorkingAppActivity
{
	
	public SplashActivity()
	{
		addOnPreCreateListener(this, onPreCreateListener);
		addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
		addOnDestroyListener(this, onDestoryListener);
	}
	
	/**
	 * The first report received by imReady, or null before any report; a stored ANY comes from the
	 * timer.
	 */
	private JumpTypeKind jumpType; 
	
	// Jumps only once both the splash delay and the wizard result have arrived
	private synchronized void imReady(JumpTypeKind currentJumpType)
	{
		// Synchronized so the two reports cannot both take this first branch. E.g. timer first:
		// ANY is stored, then the wizard's LOGGED_IN opens the dashboard; wizard first with
		// LOGGED_FAIL: that is stored, then the timer's ANY is replaced by it and the login screen
		// opens.
		if (jumpType == null)
		{
			jumpType = currentJumpType;
		}
		else
		{
			if (currentJumpType == JumpTypeKind.ANY)
			{
				currentJumpType = jumpType;
			}
			
			if (currentJumpType == JumpTypeKind.LOGGED_IN)
			{
				DashBoardActivity.comeToMe(SplashActivity.this);
				finish();
			}
			else if (currentJumpType == JumpTypeKind.LOGGED_FAIL)
			{
				// The error is passed on only when the wizard exists and its result is not -1;
				// LoginTools turns it into a message resource id, which LoginActivity shows after
				// rendering.
				Throwable error = wizard == null ? null : (wizard.getResult() == -1 ? null : wizard.getError());
				Integer err = error == null ? null : LoginTools.parseLoginFailed(error);
				// Passes the wizard's version when there is one, and does not clear the task.
				LoginActivity.comeToMe(this, wizard == null ? null : wizard.getVersion(), err, false);
				finish();
			}
		}
	}
	
	/**
	 * ANY is the timer's report and defers to whatever the wizard reported.
	 */
	private enum JumpTypeKind
	{
		LOGGED_IN,
		LOGGED_FAIL,
		ANY
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_splash_msn;
	}
	
	private final ActivityBundleEventListenerBase onPreCreateListener = new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender activity,
					StateEventArgs<Bundle> args)
			{
				if (LocaleHelper.applyLocale(SplashActivity.this))
				{
					MsnApplicationWithCenterHub.getInstance().getDataCenter(SplashActivity.this).clearResourceData();
				}
				
				// Both flags keep their defaults (false and true) when the intent has no extras.
				boolean realStart = false;
				if (activity.getActivity().getIntent().getExtras() != null)
				{
					realStart = activity.getActivity().getIntent().getExtras()
						.getBoolean(INTENT_EXTRA_KEY_REAL_START, false);
					requireActor = activity.getActivity().getIntent().getExtras()
							.getBoolean(INTENT_EXTRA_KEY_REQUIRE_ACTOR, true);
				}

				// A real start comes from comeToMe with requiresClearTask; any other launch first
				// asks the global operation center to check for a task stack to resume.
				if (!realStart)
				{
					CommonApplicationWithCenterHub
					.getInstance()
					.getGlobalOperationCenter(
							SplashActivity.this)
					.checkResumeTaskStack(
							SplashActivity.this,
							getIntent());
				}
				
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		
	private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender activity,
					final StateEventArgs<Bundle> args)
			{
				// The 1000 ms delay sets the shortest time the splash stays up; the jump waits for
				// whichever of the timer and the wizard reports last.
				handler.postDelayed(postRunnable, 1000);

				wizard = new PreStartupProcessWizard(SplashActivity.this, requireActor);
				wizard.setCallback(wizardCallback);
				wizard.start();
			}
		};
		
	private final ActivityCommonEventListenerBase onDestoryListener = new ActivityCommonEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender activity,
					EventArgs args)
			{
				// Removing the pending post stops imReady from running after destroy.
				handler.removeCallbacks(postRunnable);
				if (wizard != null)
				{
					wizard.terminate();
				}
			}
		};
		
	private Handler handler = new Handler();
	
	private PreStartupProcessWizard wizard;
	
	
	/**
	 * requireActor is always put; REAL_START is put only with requiresClearTask, which finishes
	 * the caller's chain and then starts a new routine.
	 */
	public static void comeToMe(
			Activity activity, 
			boolean requiresClearTask, 
			boolean requireActor
		) 
	{
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra(SplashActivity.INTENT_EXTRA_KEY_REQUIRE_ACTOR, requireActor);
		if (requiresClearTask)
		{
			intent.putExtra(SplashActivity.INTENT_EXTRA_KEY_REAL_START, true);
			FinishInChainRegister.finishActivityInChain(activity, intent, runnableAfterClearTask);
		}
		else
		{
			activity.startActivity(intent);
		}
	}
	
	public static final String INTENT_EXTRA_KEY_REAL_START = "real_start";
	
	public static final String INTENT_EXTRA_KEY_REQUIRE_ACTOR = "require_actor";
	
	/**
	 * Defaults to true and is passed to the wizard; it is overwritten from the intent only when
	 * extras exist.
	 */
	protected boolean requireActor = true;
	
	private static final Runnable runnableAfterClearTask = new Runnable()
		{
			@Override
			public void run()
			{
				MsnApplicationWithCenterHub.getInstance().startNewRoutine();
			}
		};
	
	
	private final WizardBase.IWizardCallback wizardCallback = new WizardBase.IWizardCallback()
		{
			@Override
			public void callback(int result)
			{
				// -3: login failed, -1: logged in
				if (result == -3)
				{
					imReady(JumpTypeKind.LOGGED_FAIL);
				}
				else if (result == -1)
				{
					imReady(JumpTypeKind.LOGGED_IN);
				}
				else
				{
					// Any other result finishes the splash without reporting to imReady.
					finish();
				}
			}
		};
		
	private final Runnable postRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				imReady(JumpTypeKind.ANY);
			}
		};

}
