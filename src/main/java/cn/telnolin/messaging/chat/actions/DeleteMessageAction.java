/*
 * Menu action bound to one message that deletes only that message through the chat holder of the
 * owner activity's communication center and then logs itself. The execute data is ignored, so the
 * target message is always the one given at construction.
 */
package cn.telnolin.messaging.chat.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class DeleteMessageAction extends MessageActionBase
{
    public DeleteMessageAction(IActivityExtender activity, MessageItem targetItem)
    {
        // Uses action id 66713 and passes null for the icon resource.
        super(
            66713,
            null,
            R.string.text_activity_delete_message_msn,
            null,
            activity,
            targetItem
        );
    }

    @Override
    protected boolean doExecute(Object sender, Object[] data)
    {
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getOwnerActivity()).getChatHolder().deleteChatMessage(this.getTargetItem());

        logAction(sender, null, null);
        
        return true;
    }
}
