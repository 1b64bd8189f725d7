/*
 * Lazily loads the current account and its contact cache. The synchronized accessors call
 * ensureInitialize, which reads the account name from preferences and loads that account from
 * storage, inserting a new ONLINE record if none exists, then builds the cache. clearAccountData
 * resets the account, the cache and the flag, so the next access reloads everything.
 */
package cn.telnolin.messaging.core;

import android.text.TextUtils;

import cn.telnolin.framework.core.ApplicationCenterWithRoutineBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.contacts.ContactCache;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Date;

public class MessagingDataCenter extends ApplicationCenterWithRoutineBase {

    public MessagingDataCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    private AccountItem account;
    public final synchronized AccountItem getAccount(){
        ensureInitialize();
        return account;
    }

    private ContactCache contacts;
    public synchronized ContactCache getContacts(){
        ensureInitialize();
        return this.contacts;
    }
    protected ContactCache createContacts(AccountItem account){
        ContactCache ret = null;
        if (account != null){
            ret = new ContactCache(this, getApplication(), account);
        }
        return ret;
    }

    public synchronized void ensureInitialize(){
        if (!dataInitialized){
            String acc = CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount();
            // Reloads only when the preference name is non-empty and differs from the held
            // account. For example, holding "a" while the preference says "b" loads "b", while a
            // matching or empty name keeps the current account.
            if (!EmptyUtil.isEmpty(acc, true) && !(account != null && TextUtils.equals(account.getAccount(), acc))){
                account = MsnApplicationWithCenterHub.getInstance().getStorageCenter(this).getAccountStore().getAccount(acc);
                if (account == null){
                    // A missing account is created as ONLINE, stamped with the current time in
                    // milliseconds, and persisted, so the next lookup finds it.
                    account = new AccountItem(acc, ConversationStatusKind.ONLINE, null, new Date().getTime(), 0);
                    MessagingApplicationWithCenterHub.getInstance().getStorageCenter(this).getAccountStore().insertItem(account);
                }
            }
            // This is reached when the preference name is empty and no account is held, meaning no
            // user account has been chosen yet.
            if (account == null){
                throw new IllegalStateException(StringUtil.formatInvariant("Failed to initial DataCenter. Tending to access data at a wrong moment."));
            }

            contacts = createContacts(account);

            dataInitialized = true;
        }
    }

    /**
     * The cache is disposed before its reference is dropped. Resetting the flag makes the next
     * getter run ensureInitialize again against the current preference.
     */
    public synchronized void clearAccountData(){
        LogUtil.d(this, "clearing data center for account...");
        if (this.contacts != null){
            this.contacts.dispose();
            this.contacts = null;
        }
        this.account = null;
        this.dataInitialized = false;
    }

    public synchronized void clearResourceData(){
    }

    /**
     * This is false by default and becomes true only after an account has been resolved and the
     * cache built.
     */
    private boolean dataInitialized;
}
