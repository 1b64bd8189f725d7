/*
 * Carries the messaging layer's internal events: messaging-status transitions, arrived protocol
 * packets and component status changes, each under its own key in the inherited EventHandlerHub
 * table. MessagingEventHandlerHub builds one instance with a separate looper provider and exposes
 * it through getInternalEvents. Packets are wrapped in PacketWrapper and component changes in
 * ChangingEventArgs, then put inside MessagingEventArgs, so listeners receive those objects as
 * their data. Status changes are dispatched with an explicit looper provider instead of the
 * default one passed to the constructor.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventHandlerHub;
import cn.telnolin.messaging.contacts.data.ContactItem;

import org.jivesoftware.smack.packet.Packet;

public class MessagingInternalEventHandlerHub extends EventHandlerHub<Object> {
	public static final String EVENT_KEY_ON_MESSAGING_STATUS_CHANGED = "messaging_status_changed";
	public static final String EVENT_KEY_ON_PACKET_ARRIVED = "packet_arrived";
	public static final String EVENT_KEY_ON_COMPONENT_CHANGED = "component_changed";

	public MessagingInternalEventHandlerHub(Object defaultEventHandlerOwner,
			Object defaultEventSender, EventHandler.ILooperProvider defaultLooperProvider) {
		super(defaultEventHandlerOwner, defaultEventSender,
				defaultLooperProvider);
	}

	public final void fireMessagingStatusChangedEvent(
			MessagingStatusChangedEventArgs args){
		
		// A null args is tolerated here: the log prints null for both states and 0 for the flags.
		// The null is still wrapped and fired.
		LogUtil.d(this, "Messaging status changed from %s to %s, behavior flags:0x%x.",
				args == null ? null : args.getOldObject(), args == null ? null : args.getNewObject(), args == null ? 0 : args.getBehaviorFlags());
		
		// delivered on the calling thread
		this.fireEvent(EVENT_KEY_ON_MESSAGING_STATUS_CHANGED,
				new MessagingEventArgs(args), EventHandler.SimulateCurrentThreadLooperProviderForEvent.instance);
	}

	public final void addOnMessagingStatusChangedListener(IDisposableHost host,
			MessagingStatusChangedListenerBase messagingStatusListener) {
		this.addListenerToEvent(EVENT_KEY_ON_MESSAGING_STATUS_CHANGED, host,
				messagingStatusListener);
	}

	public final void removeOnMessagingStatusChangedListener(
			MessagingStatusChangedListenerBase messagingStatusListener) {
		this.removeListenerFromEvent(EVENT_KEY_ON_MESSAGING_STATUS_CHANGED,
				messagingStatusListener);
	}

	/**
	 * A new PacketWrapper is built for every call, even when packet is null. Its source and target
	 * JID info start null.
	 */
	public final void firePacketArrivedEvent(Packet packet) {
		LogUtil.v(this, "Received packet: %s.", packet == null ? null : packet);

		this.fireEvent(EVENT_KEY_ON_PACKET_ARRIVED, new MessagingEventArgs(
				new PacketWrapper(packet)));
	}

	public final void addOnPacketArrivedListener(IDisposableHost host,
			PacketArrivedEventListenerBase packetArrivedListener) {

		this.addListenerToEvent(EVENT_KEY_ON_PACKET_ARRIVED, host,
				packetArrivedListener);
	}

	public final void removeOnPacketArrivedListener(
			PacketArrivedEventListenerBase packetArrivedListener) {
		this.removeListenerFromEvent(EVENT_KEY_ON_PACKET_ARRIVED,
				packetArrivedListener);
	}

	/**
	 * newValue must be non-null because its status is logged, while oldValue may be null. The pair
	 * is fired together as one ChangingEventArgs.
	 */
	public final void fireComponentChangedEvents(ContactItem oldValue,
			ContactItem newValue) {
		LogUtil.d(this, "fire component changed:status %s -> %s",
				oldValue == null ? null : oldValue.getStatus(),
				newValue.getStatus());

		this.fireEvent(EVENT_KEY_ON_COMPONENT_CHANGED, new MessagingEventArgs(
				new ChangingEventArgs<ContactItem>(oldValue, newValue)));
	}

	public final void addOnComponentChangedListener(IDisposableHost host,
			ComponentChangedListenerBase componentChangedListener) {

		this.addListenerToEvent(EVENT_KEY_ON_COMPONENT_CHANGED, host,
				componentChangedListener);
	}

	public final void removeOnComponentChangedListener(
			ComponentChangedListenerBase componentChangedListener) {

		this.removeListenerFromEvent(EVENT_KEY_ON_COMPONENT_CHANGED,
				componentChangedListener);
	}
}
