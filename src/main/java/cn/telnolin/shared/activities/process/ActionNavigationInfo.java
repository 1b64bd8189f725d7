/*
 * Adapts an ActionBase into a bottom navigation entry: the entry's text is the action's title
 * resource and a tap runs the action with the NAVIGATION sender kind.
 */
package cn.telnolin.shared.activities.process;

import android.view.View;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;

/**
 * 使用{@link ActionBase}提供的信息显示{@link NormalLayout}中底部的导航条目。
 */
public class ActionNavigationInfo 
    extends DefaultNormalNavigationInfo{

	/**
	 * Initialize instance.
	 * @param action the action object to provide navigation item information.
	 */
    public ActionNavigationInfo(ActionBase action){

        // Required because both overrides use the action without further checks.
        ExceptionUtil.assertArgumentNotNull(action, "action");

        this.action = action;
    }

    /**
     * the action object to provide navigation item information.
     */
    private ActionBase action;

    @Override
    public Integer getTextResId() {
        return this.action.getTitleResId();
    }

    @Override
    public View.OnClickListener getOnClickListener() {

        // A new listener is built on each call; every one runs the same action.
        return new View.OnClickListener() {

            public void onClick(View v) {

                ActionNavigationInfo.this.action.executeAction(PredefinedActionSenderKind.NAVIGATION);
            }
        };
    }

}
