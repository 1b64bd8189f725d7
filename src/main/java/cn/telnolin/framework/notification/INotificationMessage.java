/*
 * Contract for a notification's content: three text getters, plus setters for its custom view and
 * its intent.
 */
package cn.telnolin.framework.notification;

import android.content.Intent;
import android.widget.RemoteViews;

public interface INotificationMessage {

	public String getNotifyFrom();

	public String getNotifyInfo();

	public String getNotifyTicket();

	public void setNotificationView(int resourceId, RemoteViews view);

	public void setIntent(Intent intent);
}
