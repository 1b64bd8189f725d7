package cn.telnolin.framework.activities.extenders;

import android.view.Menu;
import android.view.MenuItem;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;

/**
 * Abstract base class which quickly adds action type based item(s).
 * 构建一个 固定 菜单项
 *
 * @param <TMenu> The type of the menu to apply to
 */
public abstract class ActionMenuItemBuilderListenerBase<TMenu extends Menu, TArgs extends StateEventArgs<TMenu>>
        extends MenuItemBuilderListenerBase<TMenu, TArgs> {

    /**
     * The no-argument constructor leaves this null, and fillInMenu then adds nothing because
     * fillMenuBySingleAction returns early on a null action.
     */
    private ActionBase action;

    public ActionMenuItemBuilderListenerBase() {
    }

    /**
     * Creates a new ActionMenuItemBuilderListenerBase instance.
     *
     * @param action The action to build
     */
    public ActionMenuItemBuilderListenerBase(ActionBase action) {
        ExceptionUtil.assertArgumentNotNull(action, "action");

        this.action = action;
    }

    /**
     * Fills in menu and add corresponding menu item.
     *
     * @param menu The menu to fill in
     * @param args StateEventArgs<Menu> containing event data
     * @see MenuItemBuilderListenerBase#fillInMenu(Menu, StateEventArgs)
     * 给菜单填充固定的ActionBar数据项,{@link cn.telnolin.framework.actions.ActionBase}
     */
    @Override
    public void fillInMenu(TMenu menu, TArgs args) {
        this.fillMenuBySingleAction(menu, this.action);
    }

    /**
     * Fill in menu by action.
     *
     * @param menu   The menu to fill in
     * @param action The action to fill in
     */
    protected void fillMenuBySingleAction(final TMenu menu, final ActionBase action) {
        //动作 空,则不 填充
        if (menu == null || action == null) {
            return;
        }
        // A null group id falls back to group 0, so ungrouped actions are still added.
        MenuItem item = menu.add(action.getGroupId() == null ? 0 : action.getGroupId(),
                action.getId(), action.getOrder(), action.getTitleResId());

        // The icon is optional; without an icon id the item shows only its title.
        if (action.getIconResId() != null) {
            item.setIcon(action.getIconResId());
        }

        // The listener captures the action parameter rather than the field, so each item added in
        // a loop runs its own action. Returning true marks the click as handled.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                action.executeAction(PredefinedActionSenderKind.MENU);
                return true;
            }
        });
    }
}
