/*
 * Abstract listener for fresh-stream events. Subclasses implement onEvent, which receives the
 * sender as a plain Object together with StreamFreshFoundEventArgs.
 */
package cn.telnolin.msn.modules.stream.listeners;

import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.msn.modules.stream.args.StreamFreshFoundEventArgs;

public abstract class StreamFreshFoundListener extends
		EventListenerBase<Object, StreamFreshFoundEventArgs> {
	@Override
	public abstract void onEvent(Object sender, StreamFreshFoundEventArgs arg);
}
