/*
 * Base class for event payloads; it carries no data itself.
 */
package cn.telnolin.framework.utilities.event;

public class EventArgs {

    public EventArgs() {
        // NOTHING..
    }

}
