/*
 * Listener base that fixes the args type to plain EventArgs.
 */
package cn.telnolin.framework.utilities.event;

public abstract class TypedSenderEventListenerBase<TSender>
        extends EventListenerBase<TSender, EventArgs> {

    public TypedSenderEventListenerBase() {
    }

}
