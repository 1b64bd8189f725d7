/*
 * Makes an OperationTriggerView fire triggerOperation once, on the first dispatchDraw after
 * tendAutoTrigger is called. The call waits until the children have been drawn, and the flag is
 * set, read and cleared under the view's own lock, so a request made from another thread is not
 * lost.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class AutoTriggerOperationView extends OperationTriggerView {

    public AutoTriggerOperationView(Context context) {
        super(context);
    }

    public AutoTriggerOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTriggerOperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean autoTriggerAllowed;

    public void tendAutoTrigger() {
        synchronized (this) {
            autoTriggerAllowed = true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        synchronized (this) {
            if (autoTriggerAllowed) {
                triggerOperation();
                // Cleared after firing, so later redraws do nothing until tendAutoTrigger is
                // called again.
                autoTriggerAllowed = false;
            }
        }
    }
}
