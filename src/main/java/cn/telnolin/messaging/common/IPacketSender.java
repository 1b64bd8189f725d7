package cn.telnolin.messaging.common;

import org.jivesoftware.smack.packet.Packet;

/**
 * Sends packets through the messaging connection. The recipient is mapped through the given
 * parser before sending.
 */
public interface IPacketSender {

	/**
	 * Returns false when the packet was not sent because the connection is not ready and neither
	 * mustSend nor needException asks for an exception.
	 */
	boolean sendPacket(Packet packet, IJidParser idParser, boolean mustSend, boolean needException,
			Integer behaviorFlags) throws Exception;

	/**
	 * Sends the packet and waits for the reply with the same packet id, with the default timeout.
	 */
	Packet sendPacketWaitResult(Packet packet, IJidParser idParser, boolean mustSend, boolean needException,
			Integer behaviorFlags) throws Exception;

	/**
	 * A null timeout selects the default one.
	 */
	Packet sendPacketWaitResult(Packet packet, IJidParser idParser, boolean mustSend, boolean needException,
			Integer behaviorFlags, Long timeout) throws Exception;
}
