/*
 * Adds a quit item to the option menu of activities that opt in by implementing ICanExit, wrapping
 * an ExitAction bound to that activity in an ActionMenuItemBuilderListener.
 */
package cn.telnolin.msn.modules.common.action;

import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.activities.process.ICanExit;

public class ExitFromMenuRegister  implements IActivityPredefinedProcessRegister {
	
	@Override
	public void registerPredefinedProcess(IActivityExtender activity) {
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		// Activities that do not implement ICanExit get no menu item from this register.
		if(activity instanceof ICanExit){
			activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new ExitAction(activity)));
		}
	}

}
