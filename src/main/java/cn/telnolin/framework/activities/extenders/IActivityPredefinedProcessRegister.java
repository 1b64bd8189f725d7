package cn.telnolin.framework.activities.extenders;

/**
 * Predefined process register for activity extenders.
 * 为活动扩展名预定义的进程注册器
 */

public interface IActivityPredefinedProcessRegister {

    /**
     * Register the predefined processes to an extender.
     *
     * @param extender The extender to register to
     */
    void registerPredefinedProcess(IActivityExtender extender);
}
