/*
 * Listener base that can skip change events whose old and new values are the same reference.
 */
package cn.telnolin.framework.utilities.event;

public abstract class ChangingEventListenerBase<TSender, TObject, TChangedEventArgs extends ChangingEventArgs<TObject>>
        extends EventListenerBase<TSender, TChangedEventArgs> {

    private boolean careActuallyChangedOnly;

    protected ChangingEventListenerBase(boolean careActuallyChangedOnly) {
        this.careActuallyChangedOnly = careActuallyChangedOnly;
    }

    @Override
    public boolean hits(TChangedEventArgs args) {
        // With the flag off every event hits; with it on, null args never hit.
        return !this.careActuallyChangedOnly || (args != null && args.actuallyChanged());
    }

}
