/*
 * Self-change payload: the old and new ContactItem plus a passive flag, which may be null.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.messaging.contacts.data.ContactItem;

public class SelfChangedEventArgs extends ChangingEventArgs<ContactItem> {
	private Boolean passive;

	public SelfChangedEventArgs(ContactItem oldObject,
			ContactItem newObject, Boolean passive) {
		super(oldObject, newObject);
		
		this.passive = passive;
	}
	
	public final Boolean isPassive(){
		return this.passive;
	}
	
	/**
	 * Always true, so any check on actuallyChanged lets self-change events through, even when old
	 * and new are equal.
	 */
	@Override
	public boolean actuallyChanged(){
		return true;
	}

}
