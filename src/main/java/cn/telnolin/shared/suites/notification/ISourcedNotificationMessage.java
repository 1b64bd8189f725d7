/*
 * Notification message that also reports its sender.
 */
package cn.telnolin.shared.suites.notification;

import cn.telnolin.framework.notification.INotificationMessage;

public interface ISourcedNotificationMessage extends INotificationMessage{

	String getFrom();
}
