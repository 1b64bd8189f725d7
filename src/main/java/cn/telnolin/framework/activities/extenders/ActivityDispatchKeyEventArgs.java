package cn.telnolin.framework.activities.extenders;

import android.view.KeyEvent;

import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * EventArgs carrying data for key events.
 */

public class ActivityDispatchKeyEventArgs extends EventArgs {
    private KeyEvent keyEvent;
    /**
     * A boxed Boolean gives three states: null when no listener was hit, otherwise the listener's
     * own answer.
     */
    private Boolean consumed;

    public ActivityDispatchKeyEventArgs(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    /**
     * @return if the event was consumed by a listener. null if hits no listeners.
     */
    public final Boolean isConsumed() {
        return this.consumed;
    }

    /**
     * @param value if the event was consumed by a listener. null if hits no listeners.
     */
    public final void setConsumed(Boolean value) {
        this.consumed = value;
    }

    public final KeyEvent getKeyEvent() {
        return this.keyEvent;
    }
}
