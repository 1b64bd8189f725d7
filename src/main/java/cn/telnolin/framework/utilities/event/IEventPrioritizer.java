/*
 * Supplies a listener's priority; EventHandler's comparator ranks higher values first.
 */
package cn.telnolin.framework.utilities.event;

public interface IEventPrioritizer {

    public static final int EVENT_PRIORITY_DEFAULT = 0;

    int getPriority();

}
