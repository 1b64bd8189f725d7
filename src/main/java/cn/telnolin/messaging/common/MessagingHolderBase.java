/*
 * Stores the shared looper provider, event hub and JID parser for subclasses, and ties the
 * holder's lifetime to its center's routine. The constructor records the holder for routine
 * disposal, and dispose drops whatever the holder registered as a host. Subclasses put listener
 * setup in initialize, which ensureInitialized guards so it succeeds at most once, even across
 * threads.
 */
package cn.telnolin.messaging.common;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;

/**
 * Base of the holders owned by the communication center. A holder registers its listeners with
 * itself as host in initialize, which the center runs once through ensureInitialized.
 */
public abstract class MessagingHolderBase implements IDisposableWithRoutine {

	private final RoutineIdentifier routine;
	private final ImmutableLooperProvider looperProvider;
	private final MessagingEventHandlerHub events;
	private final IJidParser jidParser;
	/**
	 * Read and written only inside the synchronized ensureInitialized.
	 */
	private boolean initialized;

	protected MessagingHolderBase(MessagingCommunicationCenter center, ImmutableLooperProvider looperProvider,
			MessagingEventHandlerHub events, IJidParser jidParser) {
		ExceptionUtil.assertArgumentNotNull(center, "center");
		ExceptionUtil.assertArgumentNotNull(looperProvider, "looperProvider");
		ExceptionUtil.assertArgumentNotNull(events, "events");
		ExceptionUtil.assertArgumentNotNull(jidParser, "jidParser");

		this.looperProvider = looperProvider;
		this.events = events;
		this.jidParser = jidParser;

		// Captured once: the center builds its holders while initializing, so a holder stays bound
		// to the routine of the center that owns it.
		this.routine = center.getRoutineIdentifier();

		// Must come after routine is assigned, because the call reads getRoutineIdentifier at
		// once; a null routine means the holder is never recorded.
		DisposerHub.checkLogRoutineDisposable(this);
	}

	protected MessagingEventHandlerHub getEvents() {
		return events;
	}

	protected ImmutableLooperProvider getLooperProvider() {
		return looperProvider;
	}

	protected IJidParser getJidParser() {
		return jidParser;
	}

	/**
	 * Runs initialize the first time only.
	 */
	public final synchronized void ensureInitialized() {
		if (!initialized) {
			initialize();
			// Set only after initialize returns, so if it throws the next call runs it again.
			initialized = true;
		}
	}

	protected abstract void initialize();

	@Override
	public RoutineIdentifier getRoutineIdentifier() {
		return routine;
	}

	/**
	 * Drops every listener, task and image held with this holder as host. It runs on the caller's
	 * thread whatever isInSync says.
	 */
	@Override
	public void dispose(boolean isInSync) {
		// Visits every hub, not only those this holder used; the count is logged, not returned.
		DisposerHub.disposeAllForHost(this);
	}
}
