/*
 * Adds four messaging stores to the common storage center. initialize runs the base setup, then
 * creates the account, contact, message and reminder stores. Each comes from an overridable
 * factory that receives the same database open helper. The getters return null until initialize
 * has run.
 */
package cn.telnolin.messaging.core;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.messaging.chat.data.MessageStore;
import cn.telnolin.messaging.contacts.data.AccountStore;
import cn.telnolin.messaging.contacts.data.ContactStore;
import cn.telnolin.messaging.reminder.data.ReminderStore;
import cn.telnolin.shared.core.CommonStorageCenter;

public class MessagingStorageCenter extends CommonStorageCenter {

    public MessagingStorageCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        // The base initialization runs before the factories below call getDatabaseOpenHelper.
        super.initialize();
        this.accountStore = createAccountStore();
        this.contactStore = createContactStore();
        this.messageStore = createMessageStore();
        this.reminderStore = createReminderStore();
    }

    private AccountStore accountStore;
    protected AccountStore createAccountStore() {
        return new AccountStore(this, getApplication(), getDatabaseOpenHelper());
    }
    public AccountStore getAccountStore(){
        return this.accountStore;
    }

    private ContactStore contactStore;
    protected ContactStore createContactStore() {
        return new ContactStore(this, getApplication(), getDatabaseOpenHelper());
    }
    /**
     * Unlike the other store getters, this one is final, so subclasses can change the contact
     * store only through createContactStore.
     */
    public final ContactStore getContactStore(){
        return this.contactStore;
    }

    private MessageStore messageStore;
    protected MessageStore createMessageStore() {
        return new MessageStore(this, getApplication(), getDatabaseOpenHelper());
    }
    public MessageStore getMessageStore(){
        return this.messageStore;
    }

    private ReminderStore reminderStore;
    protected ReminderStore createReminderStore() {
        return new ReminderStore(this, getApplication(), getDatabaseOpenHelper());
    }
    public ReminderStore getReminderStore(){
        return this.reminderStore;
    }
}
