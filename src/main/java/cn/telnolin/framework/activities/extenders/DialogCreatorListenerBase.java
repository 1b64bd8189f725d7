package cn.telnolin.framework.activities.extenders;

import android.app.Dialog;

import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The listener class for 'create dialog' activity event.
 * 会话创建 活动事件的监听类
 */
public abstract class DialogCreatorListenerBase
        extends EventListenerBase<IActivityExtender, DialogCreatorArgs> {

    private int dialogId;

    /**
     * Initializes a new instance of the DialogCreatorListenerBase class.
     *
     * @param dialogId Android dialog id
     */
    protected DialogCreatorListenerBase(int dialogId) {
        this.dialogId = dialogId;
    }

    public final int getDialogId() {
        return this.dialogId;
    }

    @Override
    public boolean hits(DialogCreatorArgs args) {
        // A listener hits only for its exact dialog id. Null args never hit.
        return args != null
                ? this.dialogId == args.getDialogId()
                : false;
    }


    @Override
    public void onEvent(IActivityExtender sender, DialogCreatorArgs args) {
        if (args != null) {
            // The created dialog is handed back through args, even when createDialog returns null.
            args.setResult(createDialog(sender));
        }
    }

    /**
     * Create dialog.
     *
     * @param activity The activity requesting creation of the dialog
     * @return The created dialog
     */
    protected abstract Dialog createDialog(IActivityExtender activity);
}
