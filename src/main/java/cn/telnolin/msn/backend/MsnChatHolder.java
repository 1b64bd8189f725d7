/*
 * Extends the shared chat holder with MSN-specific message handling: five listeners are built in
 * the constructor and registered on the event hub in initialize. Incoming messages are screened
 * for duplicates already in the message store, given display bodies, turned into notifications for
 * friends, and used to raise an unread indicator; outgoing messages get a spannable body. Deleting
 * messages also keeps each friend's "active" entry in the contacts holder in step with the newest
 * remaining message.
 */
package cn.telnolin.msn.backend;

import android.widget.ImageView;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.chat.ChatHolder;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.event.MessageListenerBase;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.contacts.ContactCache;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.core.MsnGlobalOperationCenter;
import cn.telnolin.msn.core.MsnNotificationCenter;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

import java.util.List;

public class MsnChatHolder extends ChatHolder {
    private MessageListenerBase massageDuplicateListener;
    private MessageListenerBase massageNotifyListener;
    private MessageListenerBase massageRecievePreDealListener;
    private MessageListenerBase massageSendPreDealListener;
    /**
     * The listeners are kept in fields so that the same instances can be registered later, and the
     * unread one can be removed and re-added by the global operation center.
     */
    private MessageListenerBase unreadMessageListener;

    public MsnChatHolder(MessagingCommunicationCenter communicationCenter, ImmutableLooperProvider looperProvider, MessagingEventHandlerHub events, IJidParser jidParser, IPacketSender packetSender) {
        super(communicationCenter, looperProvider, events, jidParser, packetSender);
        // Handles only unread receive events, and posts its work to the UI thread because it
        // touches a view.
        this.unreadMessageListener = new MessageListenerBase(false) {
            @Override
            public int getPriority() {
                return -150;
            }

            @Override
            public boolean hits(MessagingEventArgs<MessageWrapper> messagingEventArgs) {
                // Null data is rejected here before isRead is called on it.
                return super.hits(messagingEventArgs) && messagingEventArgs.getData() != null && !messagingEventArgs.getData().isRead();
            }

            @Override
            public Boolean processMessage(MessageWrapper message) {
                // Sets the contacts holder's unread flag, and changes the visibility of the sign
                // image only if the global operation center currently has one.
                ThreadUtil.runOnUiThread(null, new Runnable() {
                    @Override
                    public void run() {
                        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(MsnChatHolder.this).getContactsHolder().setUnreadNeedIndicator(true);
                        ImageView unreadMessageSignImage = MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(MsnChatHolder.this).getUnreadMessageSignImage();
                        if (unreadMessageSignImage != null) {
                            unreadMessageSignImage.setVisibility(0);
                        }
                    }
                });
                return null;
            }
        };
        // Shows a notification for each non-error message whose user is a contact of type friend,
        // through the notification center's MSN message sender.
        this.massageNotifyListener = new MessageListenerBase(false) {
            @Override
            public int getPriority() {
                return -850;
            }

            @Override
            public boolean hits(MessagingEventArgs<MessageWrapper> messagingEventArgs) {
                return super.hits(messagingEventArgs) && !messagingEventArgs.getData().isError() && messagingEventArgs.getData().getUser().getType() == ContactTypeKind.friend;
            }

            @Override
            protected Boolean processMessage(MessageWrapper message) {
                MsnNotificationCenter notficationCenter = MsnApplicationWithCenterHub.getInstance().getNotificationCenter(MsnChatHolder.this);
                notficationCenter.getMsnMessageNotificationSender().show(message);
                return null;
            }
        };
        // Duplicate filter: a message counts as a duplicate when it has a packet id and the store
        // already records that owner, user and packet id. Its priority, 870, is the highest of the
        // five listeners.
        this.massageDuplicateListener = new MessageListenerBase(true) {
            @Override
            public int getPriority() {
                return 870;
            }

            @Override
            public boolean hits(MessagingEventArgs<MessageWrapper> messagingEventArgs) {
                MessageItem message = messagingEventArgs.getData().getMessageItem();
                boolean ret = super.hits(messagingEventArgs) && !EmptyUtil.isEmpty(message.getPacketId(), true) && MsnChatHolder.this.getMessageStore().hasRecievedTheMessage(message.getOwner(), message.getUser(), message.getPacketId());
                // The interrupt flag mirrors the hit result on every check, so a fresh message
                // clears a flag left behind by an earlier duplicate.
                setRequiresInterrupt(ret);
                return ret;
            }

            @Override
            protected Boolean processMessage(MessageWrapper message) {
                // Set again while processing a duplicate, so the flag stays on.
                setRequiresInterrupt(true);
                return null;
            }
        };
        // Prepares display bodies for received items that have no id yet: image messages get a
        // fixed localized text as their body, and all others get their body parsed into a
        // spannable, with the second argument true.
        this.massageRecievePreDealListener = new MessageListenerBase(true) {
            @Override
            public int getPriority() {
                return 850;
            }

            @Override
            public boolean hits(MessagingEventArgs<MessageWrapper> messagingEventArgs) {
                return super.hits(messagingEventArgs) && messagingEventArgs.getData().getMessageItem().getId() == null;
            }

            @Override
            protected Boolean processMessage(MessageWrapper message) {
                if (message.getMessageItem().getType() == MessageType.IMAGE) {
                    message.getMessageItem().setBody(MsnApplicationWithCenterHub.getInstance().getString(R.string.text_chat_image_message_body_msn));
                } else {
                    message.getMessageItem().setBodySpannable(SpannableTextTool.parseToSpannableString(message.getMessageItem().getBody(), true));
                }
                return null;
            }
        };
        // Applies the same spannable parsing to sent messages; it does not override hits, so the
        // base class alone decides which events it takes.
        this.massageSendPreDealListener = new MessageListenerBase(true) {
            @Override
            public int getPriority() {
                return 850;
            }

            @Override
            protected Boolean processMessage(MessageWrapper message) {
                message.getMessageItem().setBodySpannable(SpannableTextTool.parseToSpannableString(message.getMessageItem().getBody(), true));
                return null;
            }
        };
    }

    @Override
    protected void initialize() {
        // The base initialization runs first; then the three receive listeners and the send
        // listener are attached with this holder as owner, and the unread listener is attached
        // last together with its start and stop hooks.
        super.initialize();
        getEvents().addOnRecieveMessageListener(this, this.massageNotifyListener);
        getEvents().addOnRecieveMessageListener(this, this.massageRecievePreDealListener);
        getEvents().addOnRecieveMessageListener(this, this.massageDuplicateListener);
        getEvents().addOnSendMessageListener(this, this.massageSendPreDealListener);
        registerUnreadMessageListener();
    }

    /**
     * Attaches the unread listener and gives the global operation center a start and stop pair
     * that adds or removes that same listener instance, so the center can switch unread tracking
     * off and back on.
     */
    private void registerUnreadMessageListener() {
        getEvents().addOnRecieveMessageListener(this, this.unreadMessageListener);
        MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).setWithSignAction(new MsnGlobalOperationCenter.IWithSignAction() {
            @Override
            public void stop() {
                MsnChatHolder.this.getEvents().removeOnRecieveMessageListener(MsnChatHolder.this.unreadMessageListener);
            }

            @Override
            public void start() {
                MsnChatHolder.this.getEvents().addOnRecieveMessageListener(MsnChatHolder.this, MsnChatHolder.this.unreadMessageListener);
            }
        });
    }

    /**
     * After the base deletion, checks under the contact cache lock whether the deleted message is
     * the one the friend's active timestamp points to, and only then recomputes the active entry.
     * For example, an active value of 1000 and a deleted message stamped 1000 trigger the update,
     * while a message stamped 900 does not.
     */
    @Override
    public void deleteChatMessage(MessageItem messageItem) {
        super.deleteChatMessage(messageItem);
        ContactCache contactCache = MsnApplicationWithCenterHub.getInstance().getDataCenter(this).getContacts();
        synchronized (contactCache) {
            ContactItem friend = contactCache.findContactById(messageItem.getUser());
            if (friend != null) {
                if (!EmptyUtil.isEmpty(friend.getActive(), true) && friend.getActive().longValue() == messageItem.getTimestamp()) {
                    updateActivePostDelMessage(friend, messageItem);
                }
            }
        }
    }

    /**
     * Asks the store for this friend's single latest message, passing the deleted message's id.
     * With none left, the friend's active entry is removed; otherwise it is set from that message,
     * passing -1 when the deleted message was UNREAD and 0 otherwise, and false as the last
     * argument.
     */
    private void updateActivePostDelMessage(ContactItem friend, MessageItem messageItem) {
        List<MessageItem> newLatestMessages = getMessageStore().queryMessageLastHistroy(friend.getOwner(), friend.getId(), 1, messageItem.getId(), false);
        if (EmptyUtil.isEmpty(newLatestMessages)) {
            MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().removeFriendActive(friend.getAccount(), true);
        } else {
            MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().setFriendActive(new MessageWrapper(newLatestMessages.get(0), friend), messageItem.getStatus() == MessageStatus.UNREAD ? -1 : 0, false);
        }
    }

    /**
     * Deleting all of a friend's messages always drops the friend's active entry, without querying
     * the store.
     */
    @Override
    public void deleteChatMessages(ContactItem friend) {
        super.deleteChatMessages(friend);
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().removeFriendActive(friend.getAccount(), true);
    }
}
