/*
 * The three states the messaging connection moves through, in order.
 */
package cn.telnolin.messaging.common;

/**
 * State of the messaging connection, as driven by XMPPConnector.
 */
public enum MessagingStatusKind {
	OFFLINE,
	CONNECTING,
	ONLINE
}
