/*
 * Event payload holding one state value, set at construction and only read afterwards.
 */
package cn.telnolin.framework.utilities.event;

public class StateEventArgs<TState> extends EventArgs {

    private TState state;

    public StateEventArgs(TState state) {
        this.state = state;
    }

    public final TState getState() {
        return this.state;
    }

}
