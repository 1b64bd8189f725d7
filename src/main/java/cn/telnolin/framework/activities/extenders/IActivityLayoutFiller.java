package cn.telnolin.framework.activities.extenders;

/**
 * Interface for filling layout of a specific activity.
 * 填充布局接口 一个特定的活动
 */

public interface IActivityLayoutFiller {
    /**
     * Apply the layout.
     */
    void applyLayout();
}
