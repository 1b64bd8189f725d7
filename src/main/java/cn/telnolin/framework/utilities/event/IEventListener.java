/*
 * EventHandler calls onEvent, then reads requiresRemove, then requiresInterrupt.
 */
package cn.telnolin.framework.utilities.event;

public interface IEventListener<TSender, TArgs extends EventArgs> extends IEventFilter<TArgs>, IEventPrioritizer {

    void onEvent(TSender sender, TArgs args);

    boolean requiresRemove();

    boolean requiresInterrupt();

}
