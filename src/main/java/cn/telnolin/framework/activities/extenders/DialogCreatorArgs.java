/*
 * Carries a dialog id in to dialog creation and the created dialog back out; the result stays null
 * until a listener sets it.
 */
package cn.telnolin.framework.activities.extenders;

import android.app.Dialog;

import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * EventArgs carrying the id and result of a dialog being created.
 */

public class DialogCreatorArgs extends EventArgs {
    private int dialogId;
    private Dialog result;

    public DialogCreatorArgs(int dialogId) {
        this.dialogId = dialogId;
    }

    public final int getDialogId() {
        return this.dialogId;
    }

    public final Dialog getResult() {
        return this.result;
    }

    /**
     * DialogCreatorListenerBase.onEvent sets this to whatever createDialog returns.
     */
    public final void setResult(Dialog value) {
        result = value;
    }
}
