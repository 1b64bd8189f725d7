/*
 * Base for listeners of MessagingEventArgs: it unwraps the payload for subclasses and keeps the
 * shared dealed flag on each event. That flag lets one listener's answer make hits reject the
 * event for listeners that ignore dealed events.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.EventListenerBase;

public abstract class MessagingEventListenerBase<TData> extends
		EventListenerBase<Object, MessagingEventArgs<TData>> {

	/**
	 * When false, which is the default, hits rejects events already marked dealed.
	 */
	private boolean careDealed;

	public MessagingEventListenerBase() {
		this(false);
	}

	public MessagingEventListenerBase(boolean careDealed) {
		this.careDealed = careDealed;
	}

	@Override
	public boolean hits(MessagingEventArgs<TData> args) {
		return args != null && (careDealed || !args.isDealed());
	}

	/**
	 * A null result from handleEvent leaves the flag unchanged. TRUE or FALSE overwrites it, so a
	 * later listener can clear it again.
	 */
	@Override
	public final void onEvent(Object sender, MessagingEventArgs<TData> args) {
		if (args != null) {
			Boolean dealed = this.handleEvent(sender, args.getData());

			if (dealed != null) {
				args.setDealed(dealed.booleanValue());
			}
		}
	}

	protected abstract Boolean handleEvent(Object sender, TData data);
}
