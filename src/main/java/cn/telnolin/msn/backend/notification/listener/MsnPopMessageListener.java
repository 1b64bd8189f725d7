/*
 * Forwards each event's args to handlePopMessage and drops the sender; null args mean hide, as
 * MsnPopMessageSender fires them.
 */
package cn.telnolin.msn.backend.notification.listener;

import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.msn.backend.notification.listener.args.MsnPopMessageArgs;

public abstract class MsnPopMessageListener extends EventListenerBase<Object, MsnPopMessageArgs> {

	@Override
	public final void onEvent(Object sender, MsnPopMessageArgs args) {
		handlePopMessage(args);
	}

	protected abstract void handlePopMessage(MsnPopMessageArgs args);
}
