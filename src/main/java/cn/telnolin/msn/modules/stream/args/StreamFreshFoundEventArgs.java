/*
 * Adds nothing to EventArgs, so only the event's type tells handlers what happened.
 */
package cn.telnolin.msn.modules.stream.args;

import cn.telnolin.framework.utilities.event.EventArgs;

public class StreamFreshFoundEventArgs extends EventArgs {

}
