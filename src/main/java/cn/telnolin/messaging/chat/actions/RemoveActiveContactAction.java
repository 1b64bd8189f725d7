/*
 * Menu action that removes one contact from the active friend list by account, through the
 * contacts holder of the owner activity's communication center. A ContactItem in the first data
 * slot takes precedence over the one given at construction. If neither is present, the action
 * throws UnsupportedOperationException.
 */
package cn.telnolin.messaging.chat.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.actions.SharedActionBase;

public class RemoveActiveContactAction extends SharedActionBase
{
    /**
     * The fallback target, used only when execute is called without a ContactItem in data[0].
     */
    ContactItem target;
    
    public RemoveActiveContactAction(IActivityExtender activity, ContactItem target)
    {
        super(
                66712,
            null,
            R.string.text_activity_chat_alive_friend_delete_msn,
            null,
            activity
        );
      
        this.target = target;
    }
   
    @Override
    public boolean doExecute(Object sender, Object[] data)
    {
        ContactItem target;
        
        // The data array must be non-null, because its length is checked before the first slot is
        // read.
        if (data.length > 0 && data[0] instanceof ContactItem) {
            target = (ContactItem) data[0];
        } else {
            target = this.target;
        }

        if (target == null) {
            throw new UnsupportedOperationException();
        } else {
            this.execute(sender, target);
            
            return true;
        }
    }

    protected void execute(Object sender, ContactItem target)
    {
        // target.getAccount() needs a non-null contact, which doExecute guarantees before it calls
        // this method. The account, not the ContactItem, identifies the entry to remove.
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getOwnerActivity()).getContactsHolder().removeFriendActive(target.getAccount(), false);

        logAction(sender, null, null);
    }
}
