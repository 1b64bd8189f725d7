package cn.telnolin.framework.activities.extenders;

/**
 * Extensions of IActivityExtender for extending the layout of Android Activity.
 * These extensions required the IActivityExtender instance declare usage of IPatternLayoutInfo instances.
 *
 * @param <TPatternLayout> Type of the Pattern Layout usage info instance
 */
public interface IActivityLayoutExtensions<TPatternLayout extends IPatternLayoutInfo>
        extends IActivityLayoutExtensionsBase {

    /**
     * Create a new pattern layout usage info instance.
     */
    @Override
    TPatternLayout createPatternLayoutInfo();

    /**
     * Get the IPatternLayoutInfo instance usage of current Activity.
     */
    @Override
    TPatternLayout getPatternLayoutInfo();
}
