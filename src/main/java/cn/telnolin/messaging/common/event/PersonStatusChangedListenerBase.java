/*
 * Contact-change listener base for presence updates. The final processChange pulls the contact's
 * account and ConversationStatusKind and passes them to processStatus. The Boolean that
 * processStatus returns is the dealed answer that MessagingEventListenerBase stores on the event.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class PersonStatusChangedListenerBase extends
		ContactChangedListenerBase {
	
	public PersonStatusChangedListenerBase(){
		
	}
	
	public PersonStatusChangedListenerBase(
			boolean careDealed){
		
		super(careDealed);
	}
	
	public PersonStatusChangedListenerBase(
			ContactItem filterOfFrom,
			boolean careDealed){
		
		super(filterOfFrom, careDealed);
	}

	@Override
	protected boolean isDealNull(){
		
		return false;
	}
	
	/**
	 * contact must be non-null because account and status are both read from it.
	 */
	@Override
	protected final Boolean processChange(
			ContactWrapper args,
			ContactItem contact) {
		
		return this.processStatus(
				args,
				contact.getAccount(),
				contact.getStatus());
	}
	
	protected abstract Boolean processStatus(
			ContactWrapper args,
			String account, ConversationStatusKind status);
}
