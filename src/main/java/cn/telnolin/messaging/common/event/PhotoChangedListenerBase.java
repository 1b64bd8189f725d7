/*
 * Contact-change listener base for photo updates. The final processChange pulls the contact's
 * account and photo string and passes them to processPhoto, whose Boolean result becomes the
 * dealed answer.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class PhotoChangedListenerBase extends ContactChangedListenerBase{
	
	public PhotoChangedListenerBase(){
		
	}
	
	public PhotoChangedListenerBase(
			boolean careDealed){
		
		super(careDealed);
	}
	
	public PhotoChangedListenerBase(
			ContactItem filterOfFrom,
			boolean careDealed){
		
		super(filterOfFrom, careDealed);
	}
	
	@Override
	protected boolean isDealNull(){
		
		return false;
	}
	
	/**
	 * contact must be non-null because both values are read from it.
	 */
	@Override
	protected final Boolean processChange(
			ContactWrapper args,
			ContactItem contact) {
		
		return this.processPhoto(
				args,
				contact.getAccount(),
				contact.getPhoto());
	}
	
	protected abstract Boolean processPhoto(
			ContactWrapper args,
			String account, String photo);
}
