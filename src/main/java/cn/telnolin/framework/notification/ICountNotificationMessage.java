/*
 * Marker subtype of INotificationMessage that declares no members of its own.
 */
package cn.telnolin.framework.notification;

public interface ICountNotificationMessage extends INotificationMessage {
}
