/*
 * Keeps the logged-in account's contact list, presence and profile in step with an XMPP server via
 * Smack packets. Incoming presence and IQ packets are turned into partial ContactItem values,
 * merged into or deleted from the shared ContactCache, and passed through contactChangedFinial or
 * fireContactChangeEvents to notify listeners on the MessagingEventHandlerHub. Outgoing calls send
 * roster sets, subscription answers, status presences and vCard requests through the
 * IPacketSender. The cache object is used as a monitor for active-list updates, and operateLocker
 * serialises roster processing. updateRoster records a pending request id that onIq later matches
 * and clears.
 */
package cn.telnolin.messaging.contacts.processors;

import android.net.Uri;
import android.text.TextUtils;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.SecurityUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.chat.data.MessageDirection;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.event.ContactEventKind;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.SubscribeInfo;
import cn.telnolin.messaging.contacts.ContactCache;
import cn.telnolin.messaging.contacts.ContactOperationResult;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.contacts.data.AccountStore;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactStore;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.contacts.data.PersonVCardInfomation;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.messaging.contacts.packet.ContactExtention;
import cn.telnolin.messaging.contacts.packet.MCCPErrorExtension;
import cn.telnolin.messaging.contacts.packet.PhotoExtention;
import cn.telnolin.messaging.contacts.packet.PresenceWrapper;
import cn.telnolin.messaging.contacts.packet.VersionExtention;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.messaging.core.MessagingDataCenter;
import cn.telnolin.messaging.exceptions.RetrievePersonInfomationException;
import cn.telnolin.messaging.tools.ContactTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster4FEntry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.VCard;

/**
 * Holds no contact data of its own; each cache or store lookup asks the application hub again,
 * keyed by the routine carrier given at construction.
 */
public class ContactsProcessor {
  /**
   * Namespace of the presence extension that carries nickname and photo values; it is read by the
   * presence handlers and written by uploadPhoto and updateNickname.
   */
  private static final String VCARD_TEMP_X_UPDATE = "vcard-temp:x:update";        //$NON-NLS-1$
  
  private IRoutineCarrier routine;
  /**
   * Monitor shared by full and delta roster processing, so a full replacement and a roster push
   * are never applied at the same time; it is exposed so that other code can take the same lock.
   */
  private final Object operateLocker = new Object();
  private MessagingEventHandlerHub events;
  private IJidParser jidParser;
  private IPacketSender packetSender;

  /**
   * Only stores collaborators. packetSender may be null, in which case every sending method fails
   * later with IllegalStateException from getPacketSender.
   */
  public ContactsProcessor(IRoutineCarrier routine,
      ImmutableLooperProvider looperProvider,
      MessagingEventHandlerHub events,
      IJidParser jidParser,
      IPacketSender packetSender) {
    this.routine = routine;
    this.jidParser = jidParser;
    this.packetSender = packetSender;
    this.events = events;
  }
  
  /**
   * 返回当前所处的线程的路由信息。
   * @return 当前所处的线程的路由信息。
   */
  private IRoutineCarrier getRoutineCarrier() {
    return this.routine;
  }
  
  public final Object getOperateLocker() {
    return this.operateLocker;
  }
  
  public ContactCache getContacts() {
    return this.getDataCenter().getContacts();
  }
  
  /**
   * Providing a method to get global data center for main process, that
   * providing common data container.
   * @return The main process's data center
   */
  private MessagingDataCenter getDataCenter() {
    // Looked up on every call rather than cached, so it follows whatever data center the hub
    // returns for this routine at that moment.
    return MessagingApplicationWithCenterHub.getInstance().getDataCenter(this.getRoutineCarrier());
  }
  
  private AccountStore getAccountStore() {
    return MessagingApplicationWithCenterHub.getInstance()
        .getStorageCenter(this.getRoutineCarrier()).getAccountStore();
  }
  
  private ContactStore getContactStore() {
    return MessagingApplicationWithCenterHub.getInstance()
        .getStorageCenter(this.getRoutineCarrier()).getContactStore();
  }
  
  private IJidParser getJidParser() {
    return this.jidParser;
  }
  
  /**
   * 返回数据连接包发送器。
   * @return 数据连接包发送器。
   */
  private synchronized IPacketSender getPacketSender() {
    // Fails fast with a clear message instead of a NullPointerException deep inside a send call.
    if (null == this.packetSender) {
      throw new IllegalStateException("Packet sender not initialized");      //$NON-NLS-1$
    }
    return this.packetSender;
  }
  
  /**
   * Returns the global event hub object.
   * @return The global event hub object.
   */
  private MessagingEventHandlerHub getEvents() {
    return this.events;
  }
  
  /**
   * Returns logined account's info, if not logined, returns null.
   * @return Logined account's info, if not logined, returns null.
   */
  private AccountItem getCurrentAccount() {
    // Callers that dereference the result, such as isFriendsLoaded and retrieveFriendList,
    // therefore require a logged-in account.
    return this.getDataCenter().getAccount();
  }
  
  /**
   * Records a message as the contact's latest one in the active list. The monitor is the cache
   * object itself, so this update runs one at a time with any other code that synchronises on the
   * same cache.
   */
  public void setFriendActive(MessageWrapper message, Integer countToAdd, Boolean passive) {
    synchronized (this.getDataCenter().getContacts()) {
      MessageItem messageItem = message.getMessageItem();
      String account = message.getUser().getAccount();
      // Flag derivation: a failed TEXT gives 1, a failed IMAGE that was sent gives 2, a failed
      // IMAGE that was received gives 3. Every other message, including any that did not fail,
      // gives 0.
      long flag = 0; 
      if (messageItem.getStatus() == MessageStatus.FAILED) {
        if (messageItem.getType() == MessageType.TEXT) {
          flag = 1L;
        } else if (messageItem.getType() == MessageType.IMAGE) {
          if (messageItem.getDirection() == MessageDirection.SEND) {
            flag = 2L;
          } else if (messageItem.getDirection() == MessageDirection.RECEIVE) {
            flag = 3L;
          }
        }
      }
      
      // Component accounts get reservation flags 5 and all others 0, the same split that
      // getDefaultReservationFlags uses for contact items.
      this.updateFriendActive(account, countToAdd, messageItem.getBody(), 
          messageItem.getBodySpannable(), flag, null, messageItem.getTimestamp(), 
          this.isComponent(account) ? 5 : 0, passive);
    }
  }
  
  /**
   * Derives the unread increment from the message. For example, an unread incoming message adds 1,
   * while a failed send or an already-read message adds 0.
   */
  public void setFriendActive(MessageWrapper message, Boolean passive) {
    int unreadOffset = 0;
    if (message.getMessageItem().getStatus() != MessageStatus.FAILED &&
        !message.isRead()) {
      unreadOffset = 1;
    }
    
    // Re-entering the same monitor in the overload is harmless, because Java monitors are
    // re-entrant.
    synchronized (this.getDataCenter().getContacts()) {
      this.setFriendActive(message, unreadOffset, passive);
    }
  }
  
  /**
   * Clears the contact's latest-message fields (empty text, flag 0, time 0). clearUnread only
   * decides whether the count handed to updateLatestMessage is null or 0.
   */
  public void removeFriendActive(String account, boolean clearUnread) {
    ExceptionUtil.assertArgumentNotNull(account, "account"); //$NON-NLS-1$
    
    synchronized (this.getDataCenter().getContacts()) {
      this.updateFriendActive(account, clearUnread ? null : 0, "", "", 0l, null, 0l,  //$NON-NLS-1$ //$NON-NLS-2$
          this.isComponent(account) ? 5 : 0, false);
    }
  }
  
  /**
   * Every latest-message change funnels through here so that the cache result always reaches
   * contactChangedFinial and fires events.
   */
  private void updateFriendActive(String account, Integer countToAdd, String message, String messageSpannable, 
      Long lastMessageFlag, Boolean isSifangUser, Long time, Integer reservationFlags, 
      Boolean passive) {
    this.contactChangedFinial(this.getDataCenter().getContacts().updateLatestMessage(account, 
        countToAdd, message, messageSpannable, lastMessageFlag, isSifangUser, time, 
        reservationFlags), passive);
  }
  
  /**
   * Dispatches on presence type. Types not listed in the switch are ignored.
   */
  public void onPresence(PresenceWrapper presence) {
    switch (presence.getPresence().getType()) {
    case available:
    case unavailable:
      if (this.getJidParser().isComponent(presence.getSourceJidInfo().getAccount())) {
        // Presences whose source is a component account describe this session itself and carry the
        // server's control extensions, so they take the separate path.
        this.compareComponentCache(presence, true);
      } else {
        this.comparePersonCache(presence, true);
      }
      break;
      
    case subscribe:
      // A failed subscribe handling is logged and swallowed, so one bad request cannot break the
      // presence pipeline.
      try {
        this.addContactRequest(presence.getSourceJidInfo().getAccount(), true);
      } catch (Exception e) {
        LogUtil.e(this, e, "Subscribe from [%s] failed, but exception got swallowed.", //$NON-NLS-1$
            presence.getSourceJidInfo().getAccount());
      }
      break;
      
    case unsubscribe:
      this.getEvents().fireUnsubcribeEvents(new SubscribeInfo(presence.getSourceJidInfo().getAccount()));
      break;
      
    case error:
      XMPPError error = presence.getPresence().getError();
      // Each error field is guarded separately because a presence of type error may arrive without
      // an XMPPError attached.
      LogUtil.w(this,
          "Presence from [%s] is error:(code:%d)(condition:%s)%s",     //$NON-NLS-1$
          presence.getSourceJidInfo().getAccount(),
          error == null ? null : error.getCode(),
          error == null ? null : error.getCondition(),
          error == null ? null : error.getMessage());
      break;
    }
  }
  
  /**
   * Handles presence from a component account. Unavailable forces the current user offline locally
   * only, with the status neither sent nor remembered. Available copies label, nickname and photo
   * key onto the self entry. Every extension check below runs for both types, and the component's
   * own status is merged last.
   */
  private void compareComponentCache(PresenceWrapper presence, Boolean passive) {
    if (Presence.Type.unavailable == presence.getPresence().getType()) {
      this.setCurrentUserStatusNoException(ConversationStatusKind.OFFLINE, 
          true, false, true);
    }

    if (Presence.Type.unavailable != presence.getPresence().getType()) {
      String lable = ContactTools.transValueFromServer(presence.getPresence().getStatus());
      DefaultPacketExtension nicknameExtension =
          (DefaultPacketExtension) presence.getPresence().getExtension(VCARD_TEMP_X_UPDATE);
      String nickname = null;
      if (nicknameExtension != null) {
        nickname = ContactTools.transValueFromServer(nicknameExtension.getValue("nickname"));      //$NON-NLS-1$
      }
      DefaultPacketExtension photoExtension =
          (DefaultPacketExtension) presence.getPresence().getExtension(PhotoExtention.NAMESPACE);
      String imageKey = null;
      if (photoExtension != null) {
        imageKey = ContactTools.transValueFromServer(photoExtension.getValue(PhotoExtention.ATTR_URL_NAME));
      }
      
      // Skips the self update when none of the three values arrived, so a bare presence does not
      // produce a merge.
      if (lable != null || nickname != null || imageKey != null) {
        // The self entry is keyed by an empty account, the same key isCurrentUser tests for.
        ContactItem myitem = new ContactItem("");
        myitem.setNames(null, nickname);
        myitem.setLabel(lable);
        myitem.setPhotoImageKey(imageKey);
        
        this.doUpdateContact(myitem, passive);
      }
    }
    
    MCCPErrorExtension mccpErrorExtention = 
        (MCCPErrorExtension) presence.getPresence().getExtension(MCCPErrorExtension.NAMESPACE);
    if (mccpErrorExtention != null) {
      this.getEvents().fireMCCPErrorEvents(mccpErrorExtention);
    }
    
    BeKickedError beKickedErrorExtention = 
        (BeKickedError) presence.getPresence().getExtension(BeKickedError.NAMESPACE);
    if (beKickedErrorExtention != null) {
      this.getEvents().fireBeKickedEvents(beKickedErrorExtention);
    }
    
    ContactExtention contactExtention = 
        (ContactExtention) presence.getPresence().getExtension(ContactExtention.NAMESPACE);
    if (contactExtention != null) {
      // A no-contact notice means the server has no roster to send. Friends are marked loaded and
      // an empty group list is broadcast so listeners can show an empty list instead of waiting.
      if (contactExtention.isNoContact()) {
        LogUtil.d(this, "Received no contact notification."); //$NON-NLS-1$
        this.setFriendsLoaded(true);
        ContactWrapper events = new ContactWrapper(null, ContactEventKind.changed, true);
        events.setFriendsData(new ArrayList<ContactGroup>());
        this.getEvents().fireContactChangedEvents(events);
      } else {
        // Any other contact extension leads to normalizeOfflineContacts, which forces contacts in
        // the online groups to OFFLINE.
        this.onContactExtentionRecieved(contactExtention);
      }
    }
    
    VersionExtention versionExtension = 
        (VersionExtention) presence.getPresence().getExtension(VersionExtention.NAMESPACE);
    // Announces an update only when the version is not current and EmptyUtil does not consider the
    // update URL empty.
    if (versionExtension != null && !versionExtension.getVersion().isUpToDate()
        && !EmptyUtil.isEmpty(versionExtension.getVersion().getUpdateUrl(), true)) {
      this.getEvents().fireAppVersionEvents(versionExtension);
    }
    
    // Merged last, so the component's status change is applied after the self entry and all
    // extension events above.
    ContactItem item = new ContactItem(presence.getSourceJidInfo().getAccount());
    item.setStatus(ContactTools.parseStaus(presence.getPresence()));
    
    this.doUpdateContact(item, passive);
  }
  
  private void onContactExtentionRecieved(ContactExtention ce) {
    this.normalizeOfflineContacts();
  }
  
  /**
   * Drops contact presences while the current user is not online, so contact status changes in the
   * cache come only from presences received while the user is online.
   */
  private void comparePersonCache(PresenceWrapper presence, Boolean passive) {
    if (this.getCurrentStatus().isOnlineStatus()) {
      String account = presence.getSourceJidInfo().getAccount();   
      ConversationStatusKind status =  ContactTools.parseStaus(presence.getPresence());
      String lable = ContactTools.transValueFromServer(presence.getPresence().getStatus());
      DefaultPacketExtension nicknameExtension =
          (DefaultPacketExtension) presence.getPresence().getExtension(VCARD_TEMP_X_UPDATE);
      String nickname = null;
      if (nicknameExtension != null) {
        nickname = ContactTools.transValueFromServer(nicknameExtension.getValue("nickname"));      //$NON-NLS-1$
      }
      DefaultPacketExtension photoExtension =
          (DefaultPacketExtension) presence.getPresence().getExtension(PhotoExtention.NAMESPACE);
      String photoHash = null;
      if (photoExtension != null) {
        photoHash = ContactTools.transValueFromServer(photoExtension.getValue(PhotoExtention.ATTR_URL_NAME));
      }
      // requiresEvents is true, so each contact presence produces its own events.
      this.updateContact(account, status, nickname, lable, photoHash, passive, true);
    }
  }
  
  /**
   * Builds a partial item with only the given fields set and merges it. The second setStatus
   * argument is true unless passive is true and the self status is offline. For example, passive
   * true with the user OFFLINE gives false, and passive false always gives true.
   */
  public ContactOperationResult updateContact(String account, ConversationStatusKind status, 
      String nickname, String lable, String imageKey, Boolean passive, boolean requiresEvents) {
    LogUtil.v(this, "Updating account \"%s\" (status:\"%s\", lable:\"%s\", imageKey:\"%s\", passive:\"%s\")...",  //$NON-NLS-1$
        account, status, lable, imageKey, passive);
    ContactItem item = new ContactItem(account);
    item.setStatus(status, passive == null || !passive 
        || ConversationStatusKind.isOnlineStatus(this.getCurrentUserInfo().getStatus(), false));
    item.setNames(null, nickname);
    item.setLabel(lable);
    item.setPhotoImageKey(imageKey);
    return this.doUpdateContact(item, passive, requiresEvents);
  }
  
  /**
   * Roster packets are applied first. Then, if this packet answers the pending request from
   * updateRoster, the pending id is cleared. A non-roster answer is logged as an unchanged roster.
   */
  public void onIq(IQ iq) {
    if (iq instanceof RosterPacket) {
      this.onRoster((RosterPacket) iq);
    }
    
    if (TextUtils.equals(iq.getPacketID(), this.rosterRequestId) && 
        !EmptyUtil.isEmpty(this.rosterRequestId)) {
      if (!(iq instanceof RosterPacket)) {
        LogUtil.v(this, "Roster no changed, packetid:%s.", iq.getPacketID()); //$NON-NLS-1$
      }
      
      this.rosterRequestId = null;
    }
  }
  
  /**
   * Id of the outstanding roster request. It is set by updateRoster after a successful send and
   * reset by onIq when the answer arrives.
   */
  private String rosterRequestId;
  /**
   * A RESULT is a full roster and replaces the list, deferred until the cache has finished
   * importing. Any other type is a push and is applied as a delta under operateLocker, without the
   * full-result flag.
   */
  private void onRoster(RosterPacket rosterPacket) {
    if (IQ.Type.RESULT.equals(rosterPacket.getType())) {
      final String version = rosterPacket.getVersion();
      
      LogUtil.v(this, "Received roster result, count:%d, version:%s.", rosterPacket.getRosterItems().size(), version);      //$NON-NLS-1$
      this.getDataCenter().getContacts().runAfterImported(new Runnable() {
        @Override
        public void run() {
          updateContactListFully(rosterPacket.getRosterItems(), version, true);
        }
      });
    } else {
      LogUtil.v(this, "Received roster delta, count:%d, version:%s.", rosterPacket.getRosterItems().size(), rosterPacket.getVersion());      //$NON-NLS-1$
      synchronized (this.getOperateLocker()) {
        this.insertRosterItems(rosterPacket.getRosterItems(), true, false);
      }
    }
  }
  
  /**
   * Full replacement. The cache starts tracking pending removals, every roster item is merged, and
   * the roster version is queued for storage. Entries the cache still reports as pending removal
   * are then announced once and deleted without per-item events, and one combined changed event
   * follows. The whole sequence holds operateLocker so that deltas cannot interleave.
   */
  private void updateContactListFully(Collection<RosterPacket.Item> items, final String version, boolean passive) {
    LogUtil.v(this, "contact:Start update full contact list."); //$NON-NLS-1$
    
    synchronized (this.getOperateLocker()) {
      this.getDataCenter().getContacts().startPendingRemoveContacts();
      this.insertRosterItems(items, passive, true);
      // The version is written from postPersistProcess, which ties storing it to the cache's
      // persistence step rather than to this moment.
      this.getDataCenter().getContacts().postPersistProcess(new Runnable() {
        @Override
        public void run() {
          LogUtil.v(this, "contact:Update roster version \"%s\" for %s", version, ContactsProcessor.this.getJidParser().getCurrentAccount());      //$NON-NLS-1$
          ContactsProcessor.this.getAccountStore().updateRosterVer(ContactsProcessor.this.getJidParser().getCurrentAccount(), version);
        }
      });
      
      // Must be read after every item has been inserted, because inserting is what settles which
      // entries stay pending.
      Map<String, ContactItem> removes = this.getDataCenter().getContacts().retirevePendingRemoveContacts();
      if (!EmptyUtil.isEmpty(removes)) {
        this.getEvents().fireContactChangedEvents(new ContactWrapper(removes, ContactEventKind.removing, passive));
        
        boolean activeListChanged = false, requestListChanged = false;
        // Flags are OR-ed across all deletions, so one changed deletion is enough to mark the list
        // changed.
        for (ContactItem item : removes.values()) {
          ContactOperationResult result = 
              this.doDeleteContact(item, passive, false);
          activeListChanged |= result.isActiveListChanged();
          requestListChanged |= result.isRequestListChanged();
        }
        
        // The batch event carries the friend list and the active-list flags but no status, photo
        // or label flags.
        this.fireContactChangeEvents(removes, passive, false, false, false, true, 
            activeListChanged, activeListChanged);
      }
    }
    
    LogUtil.v(this, "contact:End update full contact list."); //$NON-NLS-1$
  }

  private void insertRosterItems(Collection<RosterPacket.Item> items, Boolean passive, boolean fullResult) {
    for (RosterPacket.Item item : items) {
      this.insertRosterItem(item, passive, fullResult);
    }
  }
  
  /**
   * The roster JID is reduced to its account part before any lookup, so cache keys stay bare
   * accounts. A remove item deletes with events; any other item is added or updated.
   */
  private void insertRosterItem(RosterPacket.Item item, Boolean passive, boolean fullResult) {
    String account = this.getJidParser().getAccountPart(item.getUser());    
    
    if (RosterPacket.ItemType.remove.equals(item.getItemType())) {
      LogUtil.d(this, "Contact [%s] is deleted.", account); //$NON-NLS-1$
      this.doDeleteContact(account, passive, true);
    } else {
      Roster4FEntry entry = new Roster4FEntry(account, item);
      this.doAddContact(entry, passive, fullResult);
    }
  }
  
  /**
   * Classifies the entry as component, NPC or friend. Subscription types outside none, to, from
   * and both throw IllegalArgumentException, which also stops the rest of the batch in
   * insertRosterItems.
   */
  private void doAddContact(Roster4FEntry entry, Boolean passive, boolean fullResult) {
    ContactTypeKind type;
    if (this.getJidParser().isComponent(entry.getUser())) {
      type = ContactTypeKind.component;
    } else if (this.getJidParser().isNPC(entry.getUser())) {
      type = ContactTypeKind.npc;
    } else {
      switch (entry.getType()) {
      case none:
      case to:
      case from:
      case both:
        type = ContactTypeKind.friend;
        break;
        
      default:
        throw new IllegalArgumentException(StringUtil.formatInvariant("Failed to add contact because of wrong type \"%s\".", entry.getType()));      //$NON-NLS-1$
      }
    }
    
    ContactItem contact = new ContactItem(0, entry.getName(), null, entry.getUser(),
        null, null, null, type, null, null, null, 0, false, 0);
    contact.setGroups(ContactTools.parseGroups(entry.getGroups()));
    // Full results add bit 8 to the default reservation flags, giving 8 for an ordinary friend and
    // 13 for a component. Both branches still fire per-contact events.
    if (fullResult) {
      this.doUpdateContact(contact, passive, this.getDefaultReservationFlags(contact) | 8, false, true);
    } else {
      this.doUpdateContact(contact, passive);
    }
  }
  
  /**
   * Sends a roster SET for the component-user form of the given user, with blank groups dropped
   * and the others trimmed, and waits for the reply. An ERROR reply is thrown as XMPPException.
   * Only after success is a subscribe sent, and it goes to user as passed in.
   */
  public void addOrUpdateContract(String user, String name, String[] groups) throws Exception {
    RosterPacket rosterPacket = new RosterPacket();
    rosterPacket.setType(IQ.Type.SET);
    RosterPacket.Item item = new RosterPacket.Item(this.getJidParser().getComponentUser(user), name);
    if (groups != null) {
      for (String group : groups) {
        if (!EmptyUtil.isEmpty(group, true)) {
          item.addGroupName(group.trim());
        }
      }
    }
    rosterPacket.addRosterItem(item);
    IQ response = (IQ) this.getPacketSender().sendPacketWaitResult(rosterPacket, this.getJidParser(), false, false, null);
    if (response.getType() == IQ.Type.ERROR) {
      throw new XMPPException(response.getError());
    }
    this.subscribe(user);
  }
  
  /**
   * Sends a subscribe presence and does not wait for the outcome; it changes nothing in the cache.
   */
  private void subscribe(String user) throws Exception {
    Presence presence = new Presence(Presence.Type.subscribe);
    presence.setTo(user);
    LogUtil.d(this, "Subscribing [%s] (packid:%s)...", user, presence.getPacketID());    //$NON-NLS-1$
    this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null);
  }
  
  /**
   * Only sends the unsubscribe presence and returns the sender's result; the cache entry is left
   * as it is.
   */
  public boolean unsubscribeContact(ContactItem item) throws Exception {
    Presence presence = new Presence(Presence.Type.unsubscribe);
    presence.setTo(item.getAccount());
    LogUtil.d(this, "Unsubscribing [%s] (packid:%s)...", item.getAccount(), presence.getPacketID());    //$NON-NLS-1$
    return this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null);
  }
  
  // Stop from (aka: be friends) is true, stop from as to be webim component is false.
  private boolean addContactRequest(String account, Boolean passive) throws Exception {
    boolean stopFrom = true;
    
    // Looked up before any acceptance below, so the branches act on the entry as it was when the
    // request arrived.
    ContactItem contact = this.getDataCenter().getContacts().findContactByAccount(account);
    if (this.getJidParser().isComponent(account)) {
      this.acceptContactRequest(account);
      
      // As to be webim component, so do not request in contact list.
      stopFrom = false;
    }
    
    if (contact == null) {
      ContactItem newContact = new ContactItem(0, null, null, account,
          null, null, null, stopFrom ? ContactTypeKind.request : ContactTypeKind.component, 
              null, null, null, 0, false, 0);
      this.doUpdateContact(newContact, passive);
    } else {
      if (stopFrom) {
        if (ContactTypeKind.friend.equals(contact.getType())) {
          this.acceptContactRequest(account);
          stopFrom = false;
        } else if (!ContactTypeKind.request.equals(contact.getType())) {
          contact.setType(ContactTypeKind.request);
          this.doUpdateContact(contact, passive, 2, false, true);
        }
      }
    }
    
    return stopFrom;
  }
  
  public List<ContactGroup> retrieveFriendList() {
    List<ContactGroup> ret = this.getDataCenter().getContacts().retrieveFriendList();
    
    // If currently friends empty, it maybe hasn't been loaded
    // then the friend items need loading from database. However, non-records
    // inner database means non-friends under the current account. It differ 
    // to condition when friends under non-current account shouldn't been
    // loaded, so care this situation. The friends under non-current account
    // been loaded with zero friends, so this list returned for UI events
    // handlement usage is null.
    if (ContactGroup.assertEmptyList(ret)) {
      // Dereferences the current account, so a logged-in account is required whenever the list is
      // empty.
      if (this.getContactStore().hasFriends(this.getCurrentAccount().getId())) {
        ret = null;
      } else if (!this.isFriendsLoaded()) {
        ret = null;
      }
    }
    
    return ret;
  }
  
  public boolean isUnreadNeedIndicator() {
    return this.getCurrentAccount().isUnreadNeedIndicator();
  }
  
  /**
   * The flag is kept on the account and saved to the account store immediately.
   */
  public void setUnreadNeedIndicator(boolean needIndicator) {
    this.getCurrentAccount().setUnreadNeedIndicator(needIndicator);
    this.getAccountStore().updateItem(this.getCurrentAccount());
  }
  
  public boolean isFriendsLoaded() {
    return this.getCurrentAccount().isFriendsLoaded();
  }
  
  /**
   * Saved at once, so the loaded state survives the session; fireContactChangeEvents sets it the
   * first time a non-empty friend list appears.
   */
  private void setFriendsLoaded(boolean friendsLoaded) {
    this.getCurrentAccount().setFriendsLoaded(friendsLoaded);
    this.getAccountStore().updateItem(this.getCurrentAccount());
  }
  
  public ConversationStatusKind getCurrentAccountStatus() {
    return this.getCurrentAccount().getStatus();
  }
  
  /**
   * Always sends to the server, and remembers the status only when isOnlineStatus(status, true)
   * holds, so offline-like statuses leave the stored preference unchanged.
   */
  private void changeCurrentUserStatus(ConversationStatusKind status, Boolean requiresActor, Boolean carryVersion,
      Boolean passive, boolean mustSend) throws Exception {
    this.setCurrentUserStatus(status, false, ConversationStatusKind.isOnlineStatus(status, true), requiresActor,
        carryVersion, passive, mustSend);
  }
  
  /**
   * Sends the remembered status of the current account to server again, and
   * fires contact changed events.
   * @param requiresActor if modify current user's status, it requires ensuring the presence
   *        packset is unique, this property should put to true.
   */
  public void resumeCurrentUserStatus(boolean requiresActor, Boolean passive) throws Exception {
    // Carries the version because a resumed login needs the server to report group version
    // updates.
    changeCurrentUserStatus(this.getCurrentAccountStatus(), requiresActor, true, passive, false);
  }
  
  /**
   * Variant for internal paths that must not throw; requiresActor, carryVersion and mustSend are
   * all false.
   */
  public void setCurrentUserStatusNoException(ConversationStatusKind status, boolean localOnly, boolean rememberStatus, Boolean passive) {
    try {
      this.setCurrentUserStatus(status, localOnly, rememberStatus, false, false, passive, false);
    } catch (Exception e) {
      LogUtil.e(this, e, "Setting self status fail when messaging online.");        //$NON-NLS-1$
    }
  }

  /**
   * Set current user status.
   * @param status status should be set
   * @param localOnly set status just locally, send nothing to server.
   * @param rememberStatus if store current status to localstorage, must be true.
   *        Sometimes, the status may be changed for some particular scenario, 
   *        e.g. connection broken, the status shouldn't be recorded, because it
   *        should keep as previous, and can be auto user friendly.
   * @param requiresActor if markup as actor this presence, it requires server 
   *        ensuring the packset is unique, this property should put to true.
   * @param carryVersion if carry the version information in the packset,
   *        a group version update requests should be put to true.
   */
  public final void setCurrentUserStatus(ConversationStatusKind status, Boolean localOnly, boolean rememberStatus, 
      Boolean requiresActor, Boolean carryVersion, Boolean passive, boolean mustSend) throws Exception {
    // Order matters. The status is stored first, then sent, then the self entry is merged with
    // events. If the send throws, the stored status has already changed but the self entry has
    // not.
    if (rememberStatus) {
      this.updateCurrentAccountStatus(status);
    }
    
    if (!localOnly) {
      this.sendCurrentUserStatus(status, requiresActor, carryVersion, mustSend);
    }
    
    // Merging the self entry after the send keeps getCurrentStatus at the previous value while
    // sendCurrentUserStatus computes its defaults.
    ContactItem me = new ContactItem("");
    me.setStatus(status);
    this.doUpdateContact(me, passive);
  }
  
  /**
   * Writes only when the status really changes, and does nothing when no account is logged in.
   */
  final private void updateCurrentAccountStatus(ConversationStatusKind status) {
    AccountItem account = this.getCurrentAccount();
    if (account != null && account.getStatus() != status) {
      account.setStatus(status);
      this.getAccountStore().updateItem(account);  
    }
  }
  
  /**
   * Builds the login presence through ContactTools and sends it, returning the sender's result.
   */
  public final boolean sendCurrentUserStatus(ConversationStatusKind status, Boolean requiresActor, Boolean carryVersion,
      boolean mustSend) throws Exception {
    // By default, mark as actor and carry the version only when going online
    // from a status that is not online.
    Boolean actor = requiresActor == null ? 
        status != null && status.isOnlineStatus() && !this.getCurrentStatus().isOnlineStatus() : requiresActor;
    // For example, with the self entry OFFLINE and an online target status, null flags become
    // true; if the self entry is already online, they become false.
    Boolean carry = carryVersion == null ? 
        status != null && status.isOnlineStatus() && !this.getCurrentStatus().isOnlineStatus() : carryVersion;
    
    Presence loginPresence = ContactTools.generateLoginPresence(status, actor, carry);
      
    LogUtil.d(this, "Setting my status to [%s] (packid:%s)...", status == null ? null : status.name(), loginPresence);     //$NON-NLS-1$
    return this.getPacketSender().sendPacket(loginPresence, this.getJidParser(), mustSend, false, 16);
  }
  
  /**
   * Requests the roster against the stored version, or against an empty version when none is
   * stored, so the server can answer with only what changed.
   */
  public final void updateRoster() {
    RosterPacket rosterPacket = new RosterPacket();
    AccountItem msnuser = this.getCurrentAccount();
    if (msnuser != null && !EmptyUtil.isEmpty(msnuser.getRosterVer())) {
      rosterPacket.setVersion(msnuser.getRosterVer());
    } else {
      rosterPacket.setVersion(""); //$NON-NLS-1$
    }
    
    try {
      this.getPacketSender().sendPacket(rosterPacket, this.getJidParser(), false, false, null);
      // The id is recorded only after a successful send, so a failed request leaves no pending id
      // for onIq to match.
      this.rosterRequestId = rosterPacket.getPacketID();
    } catch (Exception e) {
      LogUtil.w(this, e, "Send roster packet failed, exception swallowed."); //$NON-NLS-1$
    }
  }
  
  /**
   * Forces online-group contacts offline, for example when the connection drops. passive is passed
   * through, unlike in normalizeOfflineContacts.
   */
  public void updateFriendStatusToOffline(Boolean passive) {
    this.ensureContactsOffline(this.getContacts().obtainContactsFromOnlineGroups(false), passive);
  }

  private void normalizeOfflineContacts() {
    this.ensureContactsOffline(this.getContacts().obtainContactsFromOnlineGroups(true), false);
  }
  
  /**
   * Each contact is merged as OFFLINE without its own events, and the results are collected by
   * account. A single batch event then reports the status and friend-list change, with the
   * active-list event fired and marked unchanged. Nothing fires if no contact was updated.
   */
  private void ensureContactsOffline(HashMap<String, ContactItem> contacts, Boolean passive) {
    HashMap<String, ContactItem> items = new HashMap<String, ContactItem>();
    for (String acc : contacts.keySet()) {
      ContactOperationResult result = this.updateContact(acc, 
          ConversationStatusKind.OFFLINE, null, null, null, passive, false);
      if (result != null && result.getItem() != null) {
        items.put(result.getItem().getAccount(), result.getItem());
      }
    }
    if (items.size() > 0) {
      this.fireContactChangeEvents(items, passive, true, false, false, true, false, true);
    }
  }
  
  /**
   * The local entry changes only when the send reports success, and only if it is still a request:
   * it becomes accepted, with its active time set to now in milliseconds.
   */
  public void acceptContactRequest(String account) throws Exception {
    Presence presence = new Presence(Presence.Type.subscribed);
    presence.setTo(account);
    LogUtil.d(this, "Accepting subscription from [%s] (packid:%s)...", account, presence.getPacketID());    //$NON-NLS-1$
    if (this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null)) {
      ContactItem contact = this.getDataCenter().getContacts().findContactByAccount(account);
      if (contact != null) {
        if (contact.getType() == ContactTypeKind.request) {
          contact.setActive(new Date().getTime());
          contact.setType(ContactTypeKind.accepted);
          this.doUpdateContact(contact, false);
        }
      }
    }
  }
  
  /**
   * The send result is ignored. A pending request entry is deleted with events even if the
   * presence could not be sent.
   */
  public void rejectContactRequest(String account) throws Exception {
    Presence presence = new Presence(Presence.Type.unsubscribed);
    presence.setTo(account);
    LogUtil.d(this, "Rejecting subscription from [%s] (packid:%s)...", account, presence.getPacketID());    //$NON-NLS-1$
    this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null);
    ContactItem contact = this.getDataCenter().getContacts().findContactByAccount(account);
    if (contact != null && contact.getType() == ContactTypeKind.request) {
      this.doDeleteContact(account, false, true);
    }
  }
  
  /**
   * The self entry is the one stored with an empty account string; null is never the current user.
   */
  public final boolean isCurrentUser(ContactItem contact) {
    return contact != null && "".equals(contact.getAccount());
  }
  
  public final boolean isComponent(ContactItem contact) {
    return contact != null && this.isComponent(contact.getAccount());
  }
  
  /**
   * A null account is reported as not a component without consulting the parser.
   */
  public final boolean isComponent(String account) {
    return account != null && this.getJidParser().isComponent(account);
  }
  
  /**
   * Convenience chain: events on, persistence allowed, default reservation flags.
   */
  private final ContactOperationResult doUpdateContact(ContactItem contact, Boolean passive) {
    return doUpdateContact(contact, passive, true);
  }
  
  private final ContactOperationResult doUpdateContact(ContactItem contact, Boolean passive, boolean requiresEvents) {
    return this.doUpdateContact(contact, passive, false, requiresEvents);
  }
  
  public final ContactOperationResult doUpdateContact(ContactItem contact, Boolean passive, boolean forbidPersist, boolean requiresEvents) {
    return doUpdateContact(contact, passive, this.getDefaultReservationFlags(contact), forbidPersist, requiresEvents);
  }
  
  /**
   * Ordinary contacts get 0; the self entry and component entries get 5.
   */
  private int getDefaultReservationFlags(ContactItem contact) {
    return !this.isCurrentUser(contact) && !this.isComponent(contact) ? 
        0 : 5;
  }
  
  /**
   * Single point where items enter the cache. mergeItem returns the result that
   * contactChangedFinial turns into events.
   */
  private ContactOperationResult doUpdateContact(ContactItem contact, Boolean passive, int reservationFlags, 
      boolean forbidPersist, boolean requiresEvents) {
    ContactOperationResult ret = this.getDataCenter().getContacts().mergeItem(contact, 
        reservationFlags, forbidPersist);
    if (requiresEvents) {
      this.contactChangedFinial(ret, passive);
    }
    return ret;
  }
  
  /**
   * An unknown account is a no-op, because the item overload ignores null.
   */
  protected final void doDeleteContact(String account, Boolean passive, boolean requiresEvents) {
    ContactItem item = this.getDataCenter().getContacts().findContactByAccount(account);
    this.doDeleteContact(item, passive, requiresEvents);
  }
  
  /**
   * The removing event fires before deleteItem, so listeners see the contact while it is still in
   * the cache. Returns null when there is nothing to delete.
   */
  protected final ContactOperationResult doDeleteContact(ContactItem item, Boolean passive, boolean requiresEvents) {
    ContactOperationResult ret = null;
    if (item != null) {
      if (requiresEvents) {
        ContactWrapper info = new ContactWrapper(ContactWrapper.buildContactsMap(item), ContactEventKind.removing, passive);
        this.getEvents().fireContactChangedEvents(info);
      }
      
      ret = this.getDataCenter().getContacts().deleteItem(item, 0, false);
      if (requiresEvents) {
        this.contactChangedFinial(ret, passive);
      }
    }
    return ret;
  }
  
  /**
   * Handlement of contact cache changed, extra handlement for diff case or scenario 
   * should be put here.
   */
  private void contactChangedFinial(ContactOperationResult result, Boolean passive) {
    if (result != null && result.getItem() != null) {
      LogUtil.v(this, "Updated (%s)'s info to cache (dirty:0x%x, isRequestListChanged:%s, isFriendListChanged:%s, isActiveListChanged:%s).",      //$NON-NLS-1$
          result.getItem().getAccount(), result.getDirtyFlag(), result.isRequestListChanged(), result.isFriendListChanged(), result.isActiveListChanged());
      
      if (result.getIncomingValue() != null && result.getIncomingValue().isRequest() && result.getItem().isRequest()) {
        this.getEvents().fireSubcribeEvents(new SubscribeInfo(result.getItem().getAccount()));
      } else if (result.hasChanges() && this.isComponent(result.getItem())) {
        this.getEvents().getInternalEvents().fireComponentChangedEvents(
            result.getOriginValue(), result.getCurrentValue());
      } else if (result.hasChanges() && result.getItem().getType() != null) {
        if (this.isCurrentUser(result.getItem())) {
          this.getEvents().fireSelfChangedEvents(result.getOriginValue(), result.getCurrentValue(), passive);
        }
        
        // The dirty flags choose which specific events fire. The active event fires when the
        // active list changed or the item is currently active.
        this.fireContactChangeEvents(ContactWrapper.buildContactsMap(result.getItem()), passive, 
            ContactItem.isDirtyForStatus(result.getDirtyFlag()), 
            ContactItem.isDirtyForPhoto(result.getDirtyFlag()), 
            ContactItem.isDirtyForLable(result.getDirtyFlag()), 
            result.isFriendListChanged(), result.isActiveListChanged(), 
            result.isActiveListChanged() || result.getItem().isActive());
      }
    }
  }
  
  /**
   * The friend list is attached only when it changed, and the first non-empty one marks friends as
   * loaded. Specific events fire in a fixed order (label, photo, status, active), and the generic
   * changed event always fires last.
   */
  private void fireContactChangeEvents(Map<String, ContactItem> contacts, Boolean passive, boolean fireStatusChanged, 
      boolean firePhotoChanged, boolean fireLabelChanged, boolean friendListChanged, boolean activeListChanged, boolean fireActiveChanged) {
    ContactWrapper info = new ContactWrapper(contacts, ContactEventKind.changed, passive);
    if (friendListChanged) {
      info.setFriendsData(this.getDataCenter().getContacts().retrieveFriendList());
      if (!ContactGroup.assertEmptyList(info.getFriendData()) && !this.isFriendsLoaded()) {
        this.setFriendsLoaded(true);
      }
    }
    
    if (fireLabelChanged) {
      this.getEvents().fireLabelChangedEvents(info);
    }
    if (firePhotoChanged) {
      this.getEvents().firePhotoChangedEvents(info);
    }
    if (fireStatusChanged) {
      this.getEvents().fireStatusChangedEvents(info);
    }
    if (fireActiveChanged) {
      this.getEvents().fireActiveContactEvents(activeListChanged);
    }
    
    this.getEvents().fireContactChangedEvents(info);
  }
  
  /**
   * Returns the owner entry from the cache; getCurrentStatus dereferences it, so that entry must
   * exist.
   */
  public ContactItem getCurrentUserInfo() {
    return this.getContacts().findContactForOwner();
  }
  
  public ConversationStatusKind getCurrentStatus() {
    return this.getCurrentUserInfo().getStatus();
  }
  
  /**
   * A positive count smaller than the list returns a subList view; for example, 3 with 10 active
   * contacts gives the first 3. A count of 0, a negative count, or one at least the list size
   * returns the whole list.
   */
  public List<ContactItem> retrieveActiveContactList(int aliveFriendCount) {
    List<ContactItem> ret = this.getDataCenter().getContacts().retrieveActiveList();
    return aliveFriendCount > 0 && aliveFriendCount < ret.size()
        ? ret.subList(0, aliveFriendCount) : ret;
  }
  
  /**
   * For each active contact, merges a sparse item with the same account and a zero long where the
   * other constructors pass null, without per-item events. One active-list event follows if any
   * contact was touched.
   */
  public void removeAllFriendActive() {      
    List<ContactItem> contacts = this.retrieveActiveContactList(0);
    
    for (ContactItem item : contacts) {
      this.doUpdateContact(new ContactItem(0, null, null, 
          item.getAccount(), null, null, null, null, 0l, null, null, 0, false, 0), false, false);
    }
    
    if (contacts.size() > 0) {
      this.getEvents().fireActiveContactEvents(true);
    }
  }

  /**
   * Returns null without any network call for an empty friend. Otherwise it sends a vCard IQ from
   * the current account and waits for the reply. An error reply or any other failure, including an
   * unexpected reply type in the cast, is wrapped in RetrievePersonInfomationException.
   */
  private PersonVCardInfomation getPersonInfomation(String friend)
      throws RetrievePersonInfomationException {
    PersonVCardInfomation ret = null;
    if (!EmptyUtil.isEmpty(friend)) {
      try {
        VCard vcard = new VCard();
        vcard.setFrom(this.getJidParser().getCurrentAccount());
        vcard.setTo(friend);
        LogUtil.v(this, "retrieve [%s]'s vcard (packid:%s)", friend, vcard.getPacketID());      //$NON-NLS-1$
        IQ response = (IQ) this.getPacketSender().sendPacketWaitResult(vcard, this.getJidParser(), false, false, null);
        if (response.getType() == IQ.Type.ERROR) {
          throw new Exception(response.getError().toString());
        } else {
          VCard vcard1 = (VCard) response;
          
          ret = new PersonVCardInfomation(friend);
          ret.setPhoto(vcard1.getAvatar());
          ret.setPhotoHash(vcard1.getAvatarHash());
        }
      } catch (Exception e) {
        throw new RetrievePersonInfomationException(e);
      }
    }
    
    return ret;
  }
  
  /**
   * Splits the photo code into the account to query and the expected hash. The bytes are returned
   * only when the server's avatar hash matches, so a changed photo yields null rather than the
   * wrong image.
   */
  public byte[] getPhotoByCode(String photo)
      throws RetrievePersonInfomationException {
    String user = ContactTools.getPhotoQueryKey(photo);
    String hash = ContactTools.getPhotoImageKey(photo);
    PersonVCardInfomation info = this.getPersonInfomation(user);
    byte[] ret = (byte[]) null;
    if (info != null && TextUtils.equals(hash, info.getPhotoHash())) {
      ret = info.getPhoto();
    }
    
    return ret;
  }

  /**
   * Uploads the file's bytes as the vCard avatar and waits for the reply. Only an error-free reply
   * triggers an available presence announcing the file's SHA-1 sum. Any exception is logged and
   * returns false.
   */
  public boolean uploadPhoto(Uri uri) {
    boolean ret = false;
    try {
      VCard vCard = new VCard();
      vCard.setType(IQ.Type.SET);
      vCard.setAvatar(FileSystemUtil.extractFileFromUri(MessagingApplicationWithCenterHub.getInstance(), uri));
      
      IQ resp = (IQ) this.getPacketSender().sendPacketWaitResult(vCard, this.getJidParser(), 
          false, false, null, 15000l);
      if (resp != null && resp.getError() == null) {
        Presence presence = new Presence(Presence.Type.available);
        DefaultPacketExtension photoExtension = new DefaultPacketExtension("x", VCARD_TEMP_X_UPDATE);       //$NON-NLS-1$
        photoExtension.setValue("photo", SecurityUtil.sumUriBySHA1(MessagingApplicationWithCenterHub.getInstance(), uri));       //$NON-NLS-1$
        presence.addExtension(photoExtension);
        
        ret = this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null); 
      }
    } catch (Exception e) {
      LogUtil.w(this, e, "send photo \"%s\" failed.", uri);            //$NON-NLS-1$
    }
    
    return ret;
  }

  /**
   * Announces the nickname through the update extension on an available presence. The local cache
   * is not touched, and failures are logged and return false.
   */
  public boolean updateNickname(String nickname) {
    boolean ret = false;
    try {
      Presence presence = new Presence(Presence.Type.available);
      DefaultPacketExtension nicknameExtension = new DefaultPacketExtension("x", VCARD_TEMP_X_UPDATE);      //$NON-NLS-1$
      nicknameExtension.setValue("nickname", ContactTools.transValueToServer(nickname));       //$NON-NLS-1$
      presence.addExtension(nicknameExtension);
      
      ret = this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null);
    } catch (Exception e) {
      LogUtil.w(this, e, "set nickname \"%s\" to server failed.", nickname);         //$NON-NLS-1$
    }
    
    return ret;
  }

  /**
   * The label travels as the presence status text, the same field compareComponentCache and
   * comparePersonCache read it back from. Failures are logged and return false.
   */
  public boolean updateLabel(String label) {
    boolean ret = false;
    try {
      Presence presence = new Presence(Presence.Type.available);
      presence.setStatus(ContactTools.transValueToServer(label));
      ret = this.getPacketSender().sendPacket(presence, this.getJidParser(), false, false, null);
    } catch (Exception e) {
      LogUtil.w(this, e, "set label \"%s\" to server failed.", label);          //$NON-NLS-1$
    }
    
    return ret;
  }

}
