/*
 * Finishes a chain of activities one by one. finishActivityInChain sets a special result code and
 * a flagged result Intent on the calling activity, then finishes it. The shared result handler,
 * installed on each activity by registerPredefinedProcess, receives that result in the caller's
 * parent and repeats the same step, so the chain unwinds toward the task root. An optional Intent
 * is started at the root, or at an activity marked IBreakingFinishChain. An optional Runnable runs
 * just before that start: it is stored in the global operation center cache, and its key travels
 * inside that Intent.
 */
package cn.telnolin.shared.activities.process;

import android.app.Activity;
import android.content.Intent;

import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Random;

/**
 * Activity基类使用预定义的方式实现链式终止。
 */
public class FinishInChainRegister implements IActivityPredefinedProcessRegister {
	
	/**
	 * 用来标注结果类型的常量。
	 */
	public static final int RESULT_CODE_REQUIRES_FINISH_IN_CHAIN = 43001;
	/**
	 * Key of a boolean result extra. The handler treats it as a chain request even when the result
	 * code differs from RESULT_CODE_REQUIRES_FINISH_IN_CHAIN.
	 */
	public static final String INTENT_KEY_REQUIRES_FIONISH_IN_CHAIN = "requires_finish_in_chain";
	
	/**
	 * 表示在使用 {@link FinishInChainRegister#finishActivityInChain(Activity, Intent, Runnable)} 时启动目标Activity前实施的操作，该操作实例缓存在全局操作中心的缓存对象中，此键对应其缓存键。
	 */
	public static final String INTENT_KEY_RUNNABLE_BEFORE_LAUNCH = "runnable_before_launch";
	
	/**
	 * 表示在使用 {@link FinishInChainRegister#finishActivityInChain(Activity, Intent, Runnable)} 时启动目标Activity前实施的操作，作为对象缓存的键的格式。
	 */
	public static final String CACHED_OBJECT_KEY_FORMAT_RUNNABLE_BEFORE_LAUNCH = "runnable_before_launch_%s";
	
	/**
	 * 表示在使用 {@link FinishInChainRegister#finishActivityInChain(Activity, Intent, Runnable)} 时，关闭链后要启动的intent。
	 */
	public static final String INTENT_KEY_LAUNCH_AFTER_FINISHING = "launch_after_finishing";
	
	/**
     * Handle the action requiring finish in chain.
     */
	private static final ActivityResultHandlerListenerBase resultHandler =
		new ActivityResultHandlerListenerBase(null, null){

			public int getPriority(){
				return 500;
			}
			
			@Override
			protected void handleActivityResult(IActivityExtender activity,
					int requestCode, int resultCode, Intent data) {
				
				Activity act;
				// Acts only when the extender wraps a live Activity and either the result code
				// matches or the data carries the true flag.
				if(activity != null && (act = activity.getActivity()) != null && (resultCode == RESULT_CODE_REQUIRES_FINISH_IN_CHAIN || data != null && data.getBooleanExtra(INTENT_KEY_REQUIRES_FIONISH_IN_CHAIN, false))){
					
					//Restart elsewhere.
					if(data != null){
						
						// Passing true lets an IBreakingFinishChain activity start the Intent even
						// when it is not the task root.
						Intent intent = (Intent)data.getParcelableExtra(INTENT_KEY_LAUNCH_AFTER_FINISHING);
						if(intent != null)
							checkLauchAfterFinish(act, intent, true);
					}

					//判断是否是断链源，若不是，则直接发送命令关闭链即可，否则由断链源自行判断。
					if(!(activity instanceof IBreakingFinishChain)){
						// Forwards the same code and data unchanged, so the next parent sees the
						// same flag and launch Intent and keeps unwinding.
						act.setResult(resultCode, data);
						act.finish();
					}
				}
			}
		};
	
	/**
	 * {@inheritDoc}
	 */
	public void registerPredefinedProcess(IActivityExtender activity) {

		// The single static handler is shared by every registered activity.
		activity.registerResultHandler(activity, resultHandler);
	}
	
	/**
	 * 创建一个可以解除链的intent。
	 * @param lauchAfterFinishing 若在关闭链时需要启动另一个链，则可以传入一个用于启动目标Activity的intent实例。
	 * @return The created instance.
	 */
	private static final Intent createFinishInChainIntent(Intent lauchAfterFinishing){

		Intent ret = new Intent();
		// The flag is always set, so the chain is still recognised if an activity passes the data
		// on with a different result code.
		ret.putExtra(INTENT_KEY_REQUIRES_FIONISH_IN_CHAIN, true);
		if(lauchAfterFinishing != null) {
            ret.putExtra(INTENT_KEY_LAUNCH_AFTER_FINISHING, lauchAfterFinishing);
        }

        return ret;
	}
	
	
	/**
	 * 关闭activity所在的任务栈
	 * @param activity The activity will finish in chain.
	 * @param lauchAfterFinishing 若在关闭链时需要启动另一个链，则可以传入一个用于启动目标Activity的intent实例。
	 * @param actionBeforeLaunch 启动目标Activity前执行的操作。
	 */
	public static final void finishActivityInChain(Activity activity, Intent lauchAfterFinishing, Runnable actionBeforeLaunch){

		ExceptionUtil.assertArgumentNotNull(activity, "activity");

		// The Runnable is cached only together with a launch Intent. Without one it is never run.
		if(lauchAfterFinishing != null && actionBeforeLaunch != null){

			// Only a string key, such as "runnable_before_launch_42", goes into the Intent; the
			// Runnable itself stays in the in-memory cache.
			String cacheKey = String.format(CACHED_OBJECT_KEY_FORMAT_RUNNABLE_BEFORE_LAUNCH, new Random().nextInt());

			CommonApplicationWithCenterHub.getInstance().
					getGlobalOperationCenter((activity instanceof IRoutineCarrier) ? ((IRoutineCarrier)activity) : null).
					getCachedObjects().put(cacheKey, actionBeforeLaunch);
			lauchAfterFinishing.putExtra(INTENT_KEY_RUNNABLE_BEFORE_LAUNCH, cacheKey);
		}

		// If the caller is already the task root, the Intent starts here, before the caller
		// finishes.
		checkLauchAfterFinish(activity, lauchAfterFinishing, false);

		activity.setResult(RESULT_CODE_REQUIRES_FINISH_IN_CHAIN, createFinishInChainIntent(lauchAfterFinishing));

		activity.finish();
	}
	
	/**
	 * 检查一下当前的Activity是否是root。若是并且lauchAfterFinishing参数不为空，或launchOnBroken为真且处于目标堆栈的断链点，则启动对应Activity。
	 * @param activity Input activity to close.
     * @param lauchAfterFinishing 若在关闭链时需要启动另一个链，则可以传入一个用于启动目标Activity的intent实例
	 * @param launchOnBroken A flag indicating it will restart when encountering breaking source of the chain.
	 * @return whether the target activity was launched.
	 */
	private static final boolean checkLauchAfterFinish(Activity activity, Intent lauchAfterFinishing, boolean launchOnBroken){

		boolean ret = false;

		// Root means the activity itself, or its parent when it is a child activity.
		if(lauchAfterFinishing != null && (
				!activity.isChild() && activity.isTaskRoot() ||
				activity.isChild() && ((Activity)activity.getParent()).isTaskRoot() ||
				launchOnBroken && activity instanceof IBreakingFinishChain)
				){

			if(lauchAfterFinishing.hasExtra(INTENT_KEY_RUNNABLE_BEFORE_LAUNCH)){

				Object cachedObject =
						CommonApplicationWithCenterHub.getInstance().
								getGlobalOperationCenter((activity instanceof IRoutineCarrier) ? ((IRoutineCarrier)activity) : null).
								getCachedObjects().get(lauchAfterFinishing.getStringExtra(INTENT_KEY_RUNNABLE_BEFORE_LAUNCH));
				// The cache entry is read but not removed here, and it runs only if it is a
				// Runnable.
				if(cachedObject instanceof Runnable){
					((Runnable)cachedObject).run();
				}
			}

			activity.startActivity(lauchAfterFinishing);
			ret = true;
		}

		return ret;
	}


	/**
	 * 标注Activity是否允许打断finish in chain链。
	 */
	public interface IBreakingFinishChain{

	}
	
}
