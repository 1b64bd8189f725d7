/*
 * Adapts subscription events to one abstract hook: handleEvent passes the sender's address to
 * processSubscribe and returns null when the argument is null.
 */
package cn.telnolin.messaging.common.event;

public abstract class SubscribeListenerBase extends MessagingEventListenerBase<SubscribeInfo> {

    @Override
    protected final Boolean handleEvent(Object sender, SubscribeInfo args) {
        Boolean ret = null;

        if (args != null) {
            ret = processSubscribe(args.getFrom());
        }

        return ret;
    }

    protected abstract Boolean processSubscribe(String from);
}
