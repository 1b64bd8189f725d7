/*
 * Plain enum of six outcomes with no fields or behaviour of its own.
 */
package cn.telnolin.messaging.common;

/**
 * How the last connect or disconnect of XMPPConnector ended.
 */
public enum ConnectionResultKind {
	SUCCEEDED,
	AUTH_FAILED,
	ERROR,
	CANCELED,
	DROPPED,
	DISCONNECTED
}
