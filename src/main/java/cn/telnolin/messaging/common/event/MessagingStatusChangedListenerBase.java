/*
 * Listener base for messaging-status transitions. It binds MessagingChangingEventListenerBase to
 * MessagingStatusKind and MessagingStatusChangedEventArgs, and its protected constructors pass the
 * dealed and actually-changed options straight to the base.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.common.MessagingStatusKind;

public abstract class MessagingStatusChangedListenerBase extends
		MessagingChangingEventListenerBase<MessagingStatusKind, MessagingStatusChangedEventArgs> {
	
	protected MessagingStatusChangedListenerBase(){
	}
	
	protected MessagingStatusChangedListenerBase(
			boolean careActuallyChangedOnly){
		
		super(careActuallyChangedOnly);
	}
	
	protected MessagingStatusChangedListenerBase(
			boolean careDealed,
			boolean careActuallyChangedOnly){
		
		super(careDealed, careActuallyChangedOnly);
	}
}
