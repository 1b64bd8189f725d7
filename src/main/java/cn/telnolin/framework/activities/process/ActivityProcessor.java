/*
 * Holds the per-activity state behind the bridge: the routine current at construction, a lazily
 * created pattern layout info, the bundle passed at creation and the configuration cached from it.
 * It runs globally registered predefined processes, chooses a layout filler and applies it, and
 * posts runnables to the UI thread with the activity as token. Disposal removes those runnables
 * before disposing the activity's hosted resources.
 */
package cn.telnolin.framework.activities.process;

import android.content.res.Configuration;
import android.os.Bundle;

import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IActivityLayoutFiller;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.shared.helpers.TracebackHelper;

import java.util.List;

final class ActivityProcessor<TPatternLayout extends IPatternLayoutInfo>
{
	//region Fields
	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
	private RoutineIdentifier routine;

	private boolean patternLayoutInfoCreated;
	/**
	 * Only meaningful once patternLayoutInfoCreated is true; it may legitimately be null.
	 */
	private TPatternLayout patternLayoutInfo;

	private Bundle incomingInstanceState;
	private Configuration cachedConfiguration;
	//endregion

	//region Ctor
	public ActivityProcessor(IActivityExtenderWithPatternLayout<TPatternLayout> activity)
	{
		this.activity = activity;
		this.routine = ApplicationWithCenterHub.getInstance().getCurrentRoutine();
	}
	//endregion

	//region Common Functionalities

	public void registerPreDefinedEvents()
	{
		List<IActivityPredefinedProcessRegister> registers = ApplicationWithCenterHub.getInstance().getGlobalOperationCenter(activity).getActivityPredefinedProcessRegisters();
		for (IActivityPredefinedProcessRegister register : registers)
		{
			register.registerPredefinedProcess(activity);
		}
	}

	//region Layout Related
	public TPatternLayout getPatternLayoutInfo()
	{
		final TPatternLayout result;

		synchronized (this)
		{
			// A new info is built on the first call, and on every call when reuse is not allowed.
			// A null result still sets the flag, so with reuse allowed a null info stays cached.
			if (!patternLayoutInfoCreated || !activity.allowReusePatternLayoutInfo())
			{
				patternLayoutInfo = activity.createPatternLayoutInfo();
				if (patternLayoutInfo != null)
				{
					patternLayoutInfo.setTargetActivity(activity);
				}
				patternLayoutInfoCreated = true;
			}
			result = patternLayoutInfo;
		}

		return result;
	}

	public void applyLayout()
	{

		// Layout is skipped entirely for an activity that is already finishing.
		if (!activity.getActivity().isFinishing())
		{
			IPatternLayoutInfo layoutInfo = activity.getPatternLayoutInfo();
			IActivityLayoutFiller filler = null;

			if (layoutInfo == null)
			{
				filler = null;
			}
			else
			{
				filler = layoutInfo.createLayoutFiller(activity.getLayoutResId(), layoutInfo);
			}

			// If there is no layout info, or the layout info gives no filler, the empty filler is
			// used with the activity's layout resource id.
			if (filler == null)
			{
				filler = new EmptyActivityLayoutFiller(activity, activity.getLayoutResId(), layoutInfo);
			}

			filler.applyLayout();
		}
	}
	//endregion

	//region Activity State Methods
	public final Configuration getCachedConfiguration()
	{
		return cachedConfiguration;
	}

	public final Bundle getIncomingInstanceState()
	{
		return incomingInstanceState;
	}

	final void initialActivityState(Bundle bundle)
	{
		incomingInstanceState = bundle;
		updateCachedConfiguration(activity.getActivity().getResources().getConfiguration());
	}

	final void updateCachedConfiguration(Configuration newConfig)
	{
		cachedConfiguration = newConfig;
	}
	//endregion

	public void runOnUiThread(Runnable runnable)
	{
		ThreadUtil.runOnUiThread(
				activity,
				runnable);
	}

	public void runOnUiThread(Runnable runnable, ThreadUtil.RunInLooperModeKind runInLooperMode)
	{
		ThreadUtil.runOnUiThread(
				activity,
				runnable,
				runInLooperMode);
	}
	//endregion

	public void disposeActivity(boolean isSync)
	{
		// Pending UI runnables keyed to this activity are removed first, so none of them run after
		// disposal.
		ThreadUtil.clearUIRunnableByToken(activity);

		try
		{
			ApplicationWithCenterHub.getInstance().getGlobalOperationCenter(activity).disposeForHost(activity, isSync);
		}
		catch (Exception e)
		{
			// Disposal errors are traced and swallowed, so disposeActivity never throws.
			TracebackHelper.swallowButTraceback(activity, e);
		}
	}

	public RoutineIdentifier getRoutineIdentifier()
	{
		return routine;
	}
}
