package cn.telnolin.msn.modules.common;

/**
 * This interface is used to notify the activity that it can leave directly, no need of notification
 *
 */
public interface ILeaveWithoutNotification
{

}
