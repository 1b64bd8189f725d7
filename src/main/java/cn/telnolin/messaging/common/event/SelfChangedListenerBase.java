/*
 * Self-change listener base. The final handleEvent unpacks SelfChangedEventArgs into the old item,
 * the new item and the passive flag, then calls handleChange with them.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class SelfChangedListenerBase extends
		MessagingChangingEventListenerBase<ContactItem, SelfChangedEventArgs> {
	
	/**
	 * Passes true for the actually-changed option, which SelfChangedEventArgs always satisfies.
	 */
	protected SelfChangedListenerBase(boolean careDealed){
		super(careDealed, true);
	}

	
	protected SelfChangedListenerBase(){
	}
	
	@Override
	protected final Boolean handleEvent(Object sender, SelfChangedEventArgs data) {
		return this.handleChange(data.getOldObject(), data.getNewObject(), data.isPassive());
	}
	
	protected abstract Boolean handleChange(ContactItem oldStatus, ContactItem newStatus, Boolean passive);
}
