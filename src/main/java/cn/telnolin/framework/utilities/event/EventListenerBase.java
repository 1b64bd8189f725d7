/*
 * Default listener: priority 0, accepts every args object, and keeps the remove and interrupt
 * flags that EventHandler reads after each call.
 */
package cn.telnolin.framework.utilities.event;

public abstract class EventListenerBase<TSender, TArgs extends EventArgs>
        implements IEventListener<TSender, TArgs> {

    private boolean requiresInterrupt;
    private boolean requiresRemove;

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean hits(TArgs args) {
        return true;
    }

    @Override
    public boolean requiresRemove() {
        return this.requiresRemove;
    }

    @Override
    public boolean requiresInterrupt() {
        return this.requiresInterrupt;
    }

    /**
     * Public, unlike setRequiresRemove. The handler never clears either flag, so once a flag is
     * set it applies to every later firing.
     */
    public final void setRequiresInterrupt(boolean require) {
        this.requiresInterrupt = require;
    }

    protected final void setRequiresRemove(boolean require) {
        this.requiresRemove = require;
    }

}
