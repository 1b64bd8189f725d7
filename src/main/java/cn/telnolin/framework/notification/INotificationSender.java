/*
 * Shows messages of one INotificationMessage subtype; clear() takes no message.
 */
package cn.telnolin.framework.notification;

public interface INotificationSender<TNotificationMessage extends INotificationMessage> {
	public void show(TNotificationMessage content);

	public void clear();
}
