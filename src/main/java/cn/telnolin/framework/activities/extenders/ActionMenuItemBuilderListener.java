package cn.telnolin.framework.activities.extenders;

import android.view.Menu;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * Listener which quickly adds an action bar item.
 * @see ActionBase
 * 本类可以设置快速添加一个actionBar项.
 */
public class ActionMenuItemBuilderListener extends ActionMenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> {

    /**
     * The action must not be null, because the base constructor asserts it.
     */
    public ActionMenuItemBuilderListener(ActionBase action) {
        super(action);
    }
}
