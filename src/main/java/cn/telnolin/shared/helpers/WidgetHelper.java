/*
 * Small UI helpers: toasts that do nothing on null input, and a lookup of a view by id in a
 * container that creates and appends the view through an IViewCreator when it is absent.
 */
package cn.telnolin.shared.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.telnolin.shared.helpers.misc.IViewCreator;

public class WidgetHelper {
    public final static void ToastMessageShort(Context context, String msg) {
        ToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public final static void ToastMessageLong(Context context, String msg) {
        ToastMessage(context, msg, Toast.LENGTH_LONG);
    }

    public final static void ToastMessage(Context context, String msg, int duration) {
        // A null context or message skips the toast without error.
        if (context != null && msg != null) {
            Toast toast = Toast.makeText(context, msg, duration);
            toast.show();
        }
    }

    public final static View findOrAddViewInContainer(int id, ViewGroup container, IViewCreator viewCreator) {
        return findOrAddViewInContainer(id, container, viewCreator, false);
    }

    /**
     * Returns null when the container is null, or when no view has the id and no creator is given.
     * A found view is moved to the end only if it is a direct child that is not already last; a
     * match deeper in the hierarchy stays where it is. A created view is given the id so later
     * calls find it instead of creating another.
     */
    public final static View findOrAddViewInContainer(int id, ViewGroup container, IViewCreator viewCreator, boolean forceMoveToTail) {
        View ret = null;
        if (container != null) {
            ret = container.findViewById(id);
            if (ret == null) {
                if (viewCreator != null) {
                    ret = viewCreator.createView(container.getContext(), container);
                    ret.setId(id);
                    container.addView(ret);
                }
            } else if (forceMoveToTail && container.indexOfChild(ret) >= 0 && container.indexOfChild(ret) < container.getChildCount() - 1) {
                container.removeView(ret);
                container.addView(ret);
            }
        }
        return ret;
    }

    private WidgetHelper() {
    };
}
