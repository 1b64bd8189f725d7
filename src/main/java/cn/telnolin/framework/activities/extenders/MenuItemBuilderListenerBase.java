package cn.telnolin.framework.activities.extenders;

import android.view.Menu;

import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;

/**
 * Platform specified event listener class to build menu items.
 *
 * @param <TMenu> The type of the menu to build items for
 * @param <TArgs> The type of event arguments carrying the menu to build itmes for
 * 子类 有 {@link cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListenerBase},{@link cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener}{@link cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase}
 *
 * <p>
 * 构建菜单 平台 通用监听类
 * <TMenu>  菜单  Type 类型  {@link Menu}
 * <TArgs>  参数  StateEventArgs<Menu> {@link StateEventArgs}
 * {@link EventListenerBase}
 */
public abstract class MenuItemBuilderListenerBase<TMenu extends Menu, TArgs extends StateEventArgs<TMenu>>
        extends EventListenerBase<IActivityExtender, TArgs> {

    /**
     * Fill in menu.
     * 填充事件监听  Menu=视图  Args =参数
     */
    @Override
    public final void onEvent(IActivityExtender sender, TArgs args) {
        // Null args are ignored. Since onEvent is final, subclasses act only through fillInMenu.
        if (args != null) {
            // The menu is taken from the args state and passed alongside the args themselves.
            this.fillInMenu(args.getState(), args);
        }
    }

    /**
     * Fill in menu and add corresponding menu item.
     * 填充menu 并添加 相应级联菜单 项
     */
    protected abstract void fillInMenu(TMenu menu, TArgs args);
}
