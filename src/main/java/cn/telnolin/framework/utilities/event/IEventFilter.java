/*
 * Predicate that EventHandler checks before calling a listener's onEvent.
 */
package cn.telnolin.framework.utilities.event;

public interface IEventFilter<TArgs extends EventArgs> {

    boolean hits(TArgs args);

}
