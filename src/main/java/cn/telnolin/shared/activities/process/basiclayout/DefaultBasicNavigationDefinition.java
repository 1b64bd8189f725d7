/*
 * Abstract navigation definition that leaves the container id to subclasses.
 */
package cn.telnolin.shared.activities.process.basiclayout;

public abstract class DefaultBasicNavigationDefinition implements
        IBasicNavigationDefinition {
    @Override
    public abstract int getNavigationContainerId();
}
