/*
 * Carries the data for building one context menu: the view the menu is for, the menu itself (kept
 * as the inherited state), and the menu info passed alongside it.
 */
package cn.telnolin.framework.activities.extenders;

import android.view.ContextMenu;
import android.view.View;

import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * EventArgs carrying data about building a context menu.
 * 环境菜单创建事件 参数
 */
public class ContextMenuBuildEventArgs extends StateEventArgs<ContextMenu> {

    private View target;
    private ContextMenu.ContextMenuInfo menuInfo;

    public ContextMenuBuildEventArgs(View target, ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
        super(menu);

        this.target = target;
        this.menuInfo = menuInfo;
    }

    public final View getTarget() {
        return this.target;
    }

    public final ContextMenu getMenu() {
        // Returns the same menu as getState(), which MenuItemBuilderListenerBase.onEvent hands to
        // fillInMenu.
        return this.getState();
    }

    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return this.menuInfo;
    }


}
