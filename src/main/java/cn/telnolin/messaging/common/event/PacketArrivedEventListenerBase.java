/*
 * Listener base whose data is the PacketWrapper built by firePacketArrivedEvent. careDealed is
 * passed on unchanged.
 */
package cn.telnolin.messaging.common.event;

public abstract class PacketArrivedEventListenerBase extends
		MessagingEventListenerBase<PacketWrapper> {

	public PacketArrivedEventListenerBase() {
	}
	
	public PacketArrivedEventListenerBase(boolean careDealed) {
		super(careDealed);
	}
}
