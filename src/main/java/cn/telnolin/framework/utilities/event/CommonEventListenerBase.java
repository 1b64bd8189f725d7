/*
 * Listener base for events from any sender with plain EventArgs.
 */
package cn.telnolin.framework.utilities.event;

public abstract class CommonEventListenerBase extends TypedSenderEventListenerBase<Object> {
}
