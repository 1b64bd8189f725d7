package cn.telnolin.framework.activities.extenders;

import android.view.ContextMenu;
import android.view.View;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;

import java.util.Comparator;
import java.util.List;

/**
 * Event listener class which builds context menus depend on action list.
 * 对项目内菜单进行创建 依赖于操作列表
 */
public abstract class  ContextMenuItemBuilderListenerBase
        extends ActionMenuItemBuilderListenerBase<ContextMenu, ContextMenuBuildEventArgs> {

    private final Object identifier;
    private View target;
    /**
     * This class only reports the flag through isClickShow. The click handler is installed by
     * wannaClickShow.
     */
    private boolean clickShow = false;

    /**
     * This is only an equality test, not an ordering. It returns 0 for a match and 1 otherwise,
     * never a negative value.
     */
    public static class IdentifierComparator implements Comparator<ContextMenuItemBuilderListenerBase> {

        @Override
        public int compare(ContextMenuItemBuilderListenerBase object1, ContextMenuItemBuilderListenerBase object2) {
            if (object1 == object2) {
                return 0;
            }
            if (object1 == null || object2 == null) {
                return 1;
            }
            // Targets are compared by reference, so only listeners on the same view instance can
            // match.
            if (object1.getTarget() != object2.getTarget()) {
                return 1;
            }
            // A null identifier never matches, even another null. Only the very same listener
            // instance compares equal then.
            if (object1.getIdentifier() == null || object2.getIdentifier() == null) {
                return 1;
            }

            // Identifiers are compared by reference, so two equal but distinct objects do not
            // match.
            return object1.getIdentifier() == object2.getIdentifier() ? 0 : 1;
        }
    }

    /**
     * Creates a new ContextMenuItemBuilderListenerBase instance.
     *
     * @param identifier Identifier of the current listener used for distinguishing
     *                   from other listener for the same target. Helpful to unregister; can be null.
     * @param target     The view tokens context menu to build
     * @param clickShow  If true, together with context menus, left key clicks will also invoke context menu to open
     */
    public ContextMenuItemBuilderListenerBase(Object identifier, View target, boolean clickShow) {
        // The target is checked only here. setTarget stores any value, and wannaClickShow needs a
        // non-null target.
        ExceptionUtil.assertArgumentNotNull(target, "target");

        this.identifier = identifier;
        this.target = target;
        this.clickShow = clickShow;
    }


    /**
     * Creates a new ContextMenuItemBuilderListenerBase instance.
     *
     * @param identifier Identifier of the current listener used for distinguishing
     *                   from other listener for the same target. Helpful to unregister; can be null.
     * @param target     The view tokens context menu to build
     */
    public ContextMenuItemBuilderListenerBase(Object identifier, View target) {
        this(identifier, target, false);
    }

    /**
     * The identifier of the current listener.
     */
    public final Object getIdentifier() {
        return this.identifier;
    }

    /**
     * The target view to build context menu.
     */
    public View getTarget() {
        return this.target;

    }

    public final void setTarget(View value) {
        this.target = value;
    }

    /**
     * If true, together with context menus, left key clicks will also invoke context menu to open.
     */
    public final boolean isClickShow() {
        return this.clickShow;
    }


    @Override
    public boolean hits(ContextMenuBuildEventArgs args) {
        // A listener hits only when the args carry the same view instance as its current target.
        return args != null
                ? this.getTarget() == args.getTarget()
                : false;
    }

    /**
     * Fill in menu and add corresponding menu item.
     *
     * @param menu The menu to fill in
     * @param args StateEventArgs<Menu> containing event data
     * @see MenuItemBuilderListenerBase#fillInMenu(Menu, StateEventArgs)
     */
    @Override
    public final void fillInMenu(ContextMenu menu, ContextMenuBuildEventArgs args) {
        // Because this method is final, subclasses customise through prepareMenu and getActions.
        if (menu == null || args == null) {
            return;
        }

        // prepareMenu runs before any action item is added, even when getActions returns nothing.
        this.prepareMenu(menu, args.getTarget(), args.getMenuInfo());

        // The single action held by the base class is not used here. Only the returned list fills
        // the menu.
        List<? extends ActionBase> actions = this.getActions(args.getMenuInfo());
        if (EmptyUtil.isEmpty(actions)) {
            return;
        }

        for (ActionBase action : actions) {
            // Null entries are skipped by fillMenuBySingleAction.
            this.fillMenuBySingleAction(menu, action);
        }
    }


    /**
     * Get actions to fill in.
     *
     * @param menuInfo Detailed information for the context menu about to be shown
     * @return The actions to fill in as items
     */
    protected abstract List<? extends ActionBase> getActions(ContextMenu.ContextMenuInfo menuInfo);

    /**
     * Prepare menu items to be filled.
     *
     * @param menu     The menu to prepare
     * @param target   The view tokens context menu to build
     * @param menuInfo Detailed information for the context menu about to be shown
     */
    protected void prepareMenu(ContextMenu menu, View target, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * Makes a click on the target view open its context menu.
     */
    public void wannaClickShow() {

        // This replaces any click listener already set on the target. A click then opens the
        // context menu this listener builds.
        this.getTarget().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.showContextMenu();
            }
        });
    }
}
