package cn.telnolin.framework.activities.extenders;

/**
 * Extensions of IActivityExtender for extending the layout of Android Activity.
 * These extensions required the IActivityExtender instance declare usage of IPatternLayoutInfo instances.
 * 添加IActivityExtender扩展Android活动的布局。
 * 这些扩展要求IActivityExtender实例声明IPatternLayoutInfo实例的使用。
 */
public interface IActivityLayoutExtensionsBase {

    /**
     * Create a new pattern layout usage info instance.
     */
    IPatternLayoutInfo createPatternLayoutInfo();

    /**
     * Checks if current activity allow reuse the pattern layout info instance
     * between states saving and restoring.
     */
    boolean allowReusePatternLayoutInfo();

    /**
     * Get layout id.
     */
    Integer getLayoutResId();

    /**
     * Get the IPatternLayoutInfo instance usage of current Activity.
     */
    IPatternLayoutInfo getPatternLayoutInfo();
}
