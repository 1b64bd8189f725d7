package cn.telnolin.framework.activities.extenders;

/**
 * The info interface for pattern layout usage.
 */

public interface IPatternLayoutInfo {

    /**
     * Gets the target activity to allow the IPatternLayoutInfo instance
     * further access the IActivityExtender instance.
     */
    IActivityExtender getTargetActivity();

    /**
     * Sets the value for the target activity.
     */
    void setTargetActivity(IActivityExtender value);

    /**
     * Create a layout filler.
     *
     * @param layoutResId     The layout id
     * @param layoutInfo      The layout info that provides further layout data requesting
     * @return The layout filler instance
     */
    IActivityLayoutFiller createLayoutFiller(Integer layoutResId, IPatternLayoutInfo layoutInfo);

}
