/*
 * Names the container view id that the filler inflates a navigation part into.
 */
package cn.telnolin.shared.activities.process.basiclayout;

public interface IBasicNavigationDefinition {
    // containers used mainly
    int getNavigationContainerId();
}
