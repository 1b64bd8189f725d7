/*
 * Immutable bundle of one activity result: the constructor stores the codes and the Intent as
 * given, and final getters only read them back, so subclasses cannot alter what handlers receive.
 */
package cn.telnolin.framework.activities.extenders;

import android.content.Intent;

import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * EventArgs carrying the request code, result code and data of a returning child activity.
 */
public class ActivityResultHandlerArgs extends EventArgs {
    /**
     * The code the caller chose when starting the child activity, used to tell results apart.
     */
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultHandlerArgs(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    /**
     * Null if the child activity returned no data.
     */
    public final Intent getData() {
        return this.data;
    }
}
