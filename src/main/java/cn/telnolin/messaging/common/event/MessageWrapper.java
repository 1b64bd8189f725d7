/*
 * Wraps a message item with its contact and per-message error, read and oldone flags. The contact
 * can be supplied up front. When it is absent, it is looked up lazily by the message's user id
 * through the application's communication center and then cached.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class MessageWrapper
{

       private MessageItem messageItem;

       private boolean error = false;
       
       private boolean read = false;
       
       private boolean oldone = false;

       private ContactItem user;

       public MessageWrapper(MessageItem messageItem, ContactItem user)
       {
              // Goes through the setter, so the null check on the message item applies at
              // construction too.
              this.setMessageItem(messageItem);
              this.user = user;
       }
       
       /**
        * Same as the two-argument form, then sets oldone.
        */
       public MessageWrapper(MessageItem messageItem, ContactItem user, boolean oldone)
       {
              this(messageItem,user);
              this.oldone = oldone;
       }

       public MessageItem getMessageItem()
       {
              return messageItem;
       }

       public void setMessageItem(MessageItem message)
       {
              ExceptionUtil.assertArgumentNotNull(message, "message");
              this.messageItem = message;
       }

       public ContactItem getUser()
       {
              // Looks the contact up only while the cached user is null. A found contact is
              // stored; a null lookup result leaves user null, so the lookup runs again on the
              // next call.
              if (this.user == null && this.messageItem != null) {
                     // Needs the application singleton and its communication center whenever no
                     // user was supplied.
                     this.user = MsnApplicationWithCenterHub.getInstance()
                            .getCommunicationCenter(null).getContactsHolder()
                            .getContactById(this.messageItem.getUser());
              }
              return this.user;
       }

       public void setUser(ContactItem user)
       {
              this.user = user;
       }

       public boolean isRead()
       {
              return read;
       }

       public void setRead(boolean read)
       {
              this.read = read;
       }

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isOldone() {
		return oldone;
	}

	public void setOldone(boolean oldone) {
		this.oldone = oldone;
	}

}
