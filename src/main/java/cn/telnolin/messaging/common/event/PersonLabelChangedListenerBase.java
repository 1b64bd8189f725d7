/*
 * Contact-change listener base for label updates. The final processChange pulls the contact's
 * account and label and passes them to processLabel, whose result becomes the dealed answer.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class PersonLabelChangedListenerBase extends
		ContactChangedListenerBase {

	public PersonLabelChangedListenerBase() {

	}

	public PersonLabelChangedListenerBase(boolean careDealed) {

		super(careDealed);
	}

	public PersonLabelChangedListenerBase(ContactItem filterOfFrom,
			boolean careDealed) {
		super(filterOfFrom, careDealed);
	}

	@Override
	protected boolean isDealNull() {

		return false;
	}

	/**
	 * contact must be non-null because both values are read from it. Because the method is final,
	 * subclasses override processLabel only.
	 */
	@Override
	protected final Boolean processChange(ContactWrapper args,
			ContactItem contact) {

		return this.processLabel(args, contact.getAccount(),
				contact.getLabel());
	}

	protected abstract Boolean processLabel(ContactWrapper args,
			String from, String label);
}
