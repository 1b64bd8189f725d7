/*
 * Payload for messaging-status transitions: the old and new MessagingStatusKind plus an int of
 * behavior flags. The flags are logged in hex and read through BehaviorFlags helpers.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.messaging.common.BehaviorFlags;
import cn.telnolin.messaging.common.MessagingStatusKind;

public class MessagingStatusChangedEventArgs extends
		ChangingEventArgs<MessagingStatusKind> {
	private int behaviorFlags;
	
	public MessagingStatusChangedEventArgs(
			MessagingStatusKind oldObject, 
			MessagingStatusKind newObject,
			int behaviorFlags) {
		
		super(oldObject, newObject);
		
		this.behaviorFlags = behaviorFlags;
	}
	
	public final int getBehaviorFlags(){
		return behaviorFlags;
	}
	
	/**
	 * Both queries decode the same stored int, so one flags value answers presence suppression and
	 * passivity together.
	 */
	public final boolean needSuppressPresence(){
		return BehaviorFlags.needSuppressPresence(behaviorFlags);
	}
	
	public final boolean isPassive(){
		return BehaviorFlags.isPassive(behaviorFlags);
	}
}
