/*
 * An EditText that hands key-down events and focus changes to one outside listener each, before
 * the platform's own handling runs. Each add method replaces the previously set listener rather
 * than adding another.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.widgets.ICustomWidget;

public class ExtendedEditText extends EditText implements ICustomWidget {

    /**
     * Holds a single listener; addOnKeyDownListener overwrites it, so only the last one set is
     * called.
     */
    private OnKeyListener keyDownListener;
    private android.view.View.OnFocusChangeListener focusChangeListener;

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyDownListener != null) {
            // The listener receives the root view, not this widget, as its view argument.
            ret = keyDownListener.onKey(getRootView(), keyCode, event);
        }
        // When the listener returns true, the short-circuit skips super.onKeyDown, so the default
        // editing for that key does not run. With no listener, or a false result, the superclass
        // decides.
        return ret || super.onKeyDown(keyCode, event);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void addOnKeyDownListener(OnKeyListener listener) {
        keyDownListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        LogUtil.d(this, "old focus state:" + hasFocus() + "; param focused:" + focused);
        if (focusChangeListener != null) {
            // The listener is notified before super.onFocusChanged runs.
            focusChangeListener.onFocusChange(this, focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
