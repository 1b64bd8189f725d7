/*
 * Adds a refresh option menu item, backed by a RefreshAction on the activity, to activities marked
 * IRefreshable; others get nothing.
 */
package cn.telnolin.shared.activities.process;

import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.actions.RefreshAction;

/**
 * 菜单刷新动作注册器
 */
public class RefreshFromMenuRegister
	implements IActivityPredefinedProcessRegister {

	public void registerPredefinedProcess( IActivityExtender activity )
	{
		ExceptionUtil.assertArgumentNotNull(activity, "activity");

		// IRefreshable declares no methods, so implementing it is the only opt-in.
		if(activity instanceof IRefreshable){
			activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new RefreshAction(activity)));
		}
	}
}
