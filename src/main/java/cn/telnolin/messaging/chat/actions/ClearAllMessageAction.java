/*
 * Menu action that deletes all chat messages with one contact through the chat holder of the owner
 * activity's communication center. The contact is taken from the first execute argument when that
 * is a ContactItem, and otherwise from the contact given at construction. The work is split so
 * that doExecute only picks the contact and execute does the deletion and logging.
 */
package cn.telnolin.messaging.chat.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.actions.SharedActionBase;

public class ClearAllMessageAction extends SharedActionBase
{
    private ContactItem chatTo;

    public ClearAllMessageAction(IActivityExtender ownerActivity, ContactItem chatTo)
    {
        super(
            66611,
            null,
            R.string.text_menu_chat_clean_all_messages_msn,
            R.drawable.menu_chean_all_msn,
            ownerActivity);
        this.chatTo = chatTo;
    }

    @Override
    protected boolean doExecute(Object sender, Object[] data)
    {
        ContactItem chatTo;
        
        // A ContactItem in data[0] overrides the constructor's contact. The data array itself must
        // not be null, because its length is read here.
        if (data.length > 0 && data[0] instanceof ContactItem) {
            chatTo = (ContactItem) data[0];
        } else {
            chatTo = this.chatTo;
        }

        // When neither source gives a contact, the action throws instead of running.
        if (chatTo == null) {
            throw new UnsupportedOperationException();
        } else {
            this.execute(sender, chatTo);
            return true;
        }
    }

    protected void execute(Object sender, ContactItem chatTo)
    {
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getOwnerActivity()).getChatHolder().deleteChatMessages(chatTo);
        
        logAction(sender, null, null);
    }
}
