package cn.telnolin.shared.activities.process.basiclayout;

/**
 * Information for building basic layout pattern for an activity.
 * <ul>
 * <li>View layout pattern.</li>
 * <li>Containers for headers, navigation items.</li>
 * <li>Content container.</li>
 * </ul>
 */
public interface IBasicPatternLayoutDefinition {
    // layout pattern
    int getPatternLayoutResId();

    // containers used mainly
    int getRootContainerId();

    /**
     * Receives the activity's specific layout. If this is not a ViewGroup in the pattern, the body
     * is skipped.
     */
    int getBodyContainerId();

    // ids to be fetched and modified
    IBasicHeaderDefinition getHeaderDefinition();

    /**
     * Returning null for either side skips filling that navigation.
     */
    IBasicNavigationDefinition getLeftNavigationDefinition();

    IBasicNavigationDefinition getRightNavigationDefinition();

    IBasicMessageDefinition getMessageDefinition();
}
