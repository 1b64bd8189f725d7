/*
 * Menu action that sends a stored message again to a chat contact through the chat holder of the
 * messaging application's communication center. The contact is data[0] if that is a ContactItem,
 * otherwise the one given at construction, and the action throws if neither exists. Sent image
 * messages are checked before resending: the image is decoded from the message's refer URI. If
 * that yields nothing, a reminder dialog is shown, the callback is turned off and the resend is
 * skipped.
 */
package cn.telnolin.messaging.chat.actions;

import android.content.Context;
import android.net.Uri;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.chat.data.MessageDirection;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.shared.helpers.ImageHelper;

public class ResendMessageAction extends MessageActionBase
{
	private ContactItem chatTo;
    public ResendMessageAction(IActivityExtender activity, MessageItem targetItem, ContactItem chatTo)
    {
        super(
            66701,
            null,
            R.string.text_activity_resend_message_msn,
            null,
            activity,
            targetItem
        );
        this.chatTo = chatTo;
    }

    @Override
    protected boolean doExecute(Object sender, Object[] data)
    {
    	
    	ContactItem chatTo;

        // A contact passed at execute time wins over the constructor's contact, as in the other
        // contact-based actions.
        if (data.length > 0 && data[0] instanceof ContactItem) {
            chatTo = (ContactItem) data[0];
        } else {
            chatTo = this.chatTo;
        }

        if (chatTo == null) {
            throw new UnsupportedOperationException();
        } else {
            this.execute(sender, chatTo);
            return true;
        }
    	
    }
    
    protected void execute(Object sender, ContactItem chatTo)
    {
        MessageItem targetItem = this.getTargetItem();
        // Only outgoing image messages are checked. Received messages and other types go straight
        // to the resend call below.
        if (targetItem.getDirection() == MessageDirection.SEND &&
                targetItem.getType() == MessageType.IMAGE) {
            // For these messages, refer holds the image URI. The decode is bounded by
            // IMAGE_MESSAGE_EDGE, and its result is used here only as an existence test.
            ImageHelper.ExtractBitmapResult result = ImageHelper.extractBitmapFromUri(
                    getOwnerActivity().getActivity(),
                    Uri.parse(targetItem.getRefer()),
                    MsnConstants.Application.IMAGE_MESSAGE_EDGE);

            if (result == null) {
                // no image, do not resend
                new ReminderDialog(
                        (Context) getOwnerActivity(),
                        MsnApplicationWithCenterHub.getInstance().getString(
                                R.string.text_activity_chat_image_not_exist_msn))
                        .show();

                // Turns off the callback for this run, because no resend took place.
                this.setDoCallback(false);

                logAction(sender, null, null);
                
                return;
            }
        }

        // The true argument is passed straight to resendMessage, and the target message comes from
        // the base class rather than from the data array.
        MessagingApplicationWithCenterHub.getInstance()
        .getCommunicationCenter(getOwnerActivity()).getChatHolder()
        .resendMessage(chatTo,this.getTargetItem(),true);
       
        logAction(sender, null, null);
    }
}
