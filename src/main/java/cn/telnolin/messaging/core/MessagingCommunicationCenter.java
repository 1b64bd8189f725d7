/*
 * Builds and wires the messaging runtime. initialize creates looper providers, the event hub, a
 * JID parser and four holders, in an order where each factory reads fields set by earlier steps.
 * The connection holder gets two precondition callbacks: connecting is always allowed here, while
 * sending needs ONLINE status and can force a synchronous connect. The contacts and chat holders
 * share one packet sender. It rewrites the recipient through a JID parser, forwards the packet to
 * the connection holder, and can wait for a reply matched by packet ID.
 */
package cn.telnolin.messaging.core;

import cn.telnolin.framework.core.ApplicationCenterWithRoutineBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.messaging.chat.ChatHolder;
import cn.telnolin.messaging.common.BehaviorFlags;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.MessagingStatusKind;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.connection.ConnectionHolder;
import cn.telnolin.messaging.contacts.ContactsHolder;
import cn.telnolin.messaging.reminder.ReminderHolder;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;

public abstract class MessagingCommunicationCenter extends ApplicationCenterWithRoutineBase {

    public MessagingCommunicationCenter(MessagingApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        super.initialize();

        // The looper providers must exist before createEvents passes them to the hub. Events and
        // the parser must exist before the holder factories read getEvents() and getJidParser(),
        // so reordering these steps hands null to the constructors.
        this.looperProvider = createLooperProvider();
        this.internalEventsLooperProvider = createInternalEventsLooperProvider();
        this.events = createEvents();

        this.jidParser = createJidParser();

        this.connectionHolder = createConnectionHolder();
        this.contactsHolder = createContactsHolder();
        this.chatHolder = createChatHolder();
        this.reminderHolder = createReminderHolder();

        // The preconditions are attached after the holder is created but before any holder's
        // ensureInitialized runs.
        this.connectionHolder.setConnectPrecondition(connectPrecondition);
        this.connectionHolder.setSendPacketPrecondition(sendPacketPrediction);

        this.connectionHolder.ensureInitialized();
        this.contactsHolder.ensureInitialized();
        this.chatHolder.ensureInitialized();
        this.reminderHolder.ensureInitialized();
    }

    private EventHandler.ImmutableLooperProviderForEvent looperProvider;
    protected EventHandler.ImmutableLooperProviderForEvent getLooperProvider() {
        return looperProvider;
    }
    protected abstract EventHandler.ImmutableLooperProviderForEvent createLooperProvider();

    private EventHandler.ILooperProvider internalEventsLooperProvider;
    protected EventHandler.ILooperProvider getInternalEventsLooperProvider() {
        return internalEventsLooperProvider;
    }
    protected abstract EventHandler.ILooperProvider createInternalEventsLooperProvider();

    private MessagingEventHandlerHub events;
    protected MessagingEventHandlerHub getEvents() {
        return events;
    }
    protected MessagingEventHandlerHub createEvents() {
        return new MessagingEventHandlerHub(this, this, getLooperProvider(), getInternalEventsLooperProvider());
    }

    private IJidParser jidParser;
    protected IJidParser getJidParser() {
        return this.jidParser;
    }
    protected abstract IJidParser createJidParser();

    private ConnectionHolder connectionHolder;
    public ConnectionHolder getConnectionHolder(){
        return this.connectionHolder;
    }
    protected abstract ConnectionHolder createConnectionHolder();

    private ContactsHolder contactsHolder;
    public ContactsHolder getContactsHolder() {
        return this.contactsHolder;
    }
    protected ContactsHolder createContactsHolder() {
        return new ContactsHolder(this, getLooperProvider(), getEvents(), getJidParser(), packetSender);
    }

    private ChatHolder chatHolder;
    public ChatHolder getChatHolder() {
        return this.chatHolder;
    }
    protected ChatHolder createChatHolder(){
       return new ChatHolder(this, getLooperProvider(), getEvents(), getJidParser(), packetSender);
    }

    private ReminderHolder reminderHolder;
    public ReminderHolder getReminderHolder() {
        return this.reminderHolder;
    }
    protected ReminderHolder createReminderHolder(){
        return new ReminderHolder(this, getLooperProvider(), getEvents(), getJidParser());
    }

    /**
     * This is a final field, so it exists from construction on, but it reads connectionHolder only
     * when called, which works only after initialize has set that field. It delegates to an
     * overridable method so subclasses can change the rule.
     */
    private final ConnectionHolder.ICommunicationPrecondition sendPacketPrediction =  new ConnectionHolder.ICommunicationPrecondition() {
        @Override
        public boolean ensurePrecondition(Integer behaviorFlags) {
            return ensurePreconditionForSendPacket(behaviorFlags);
        }
    };
    /**
     * Returns true at once when the status is ONLINE. Otherwise it attempts a connect only if the
     * flags request forced preparation, then checks the status again. For example, offline without
     * the force flag returns false with no connect attempt.
     */
    protected boolean ensurePreconditionForSendPacket(Integer behaviorFlags) {
        boolean ret = (connectionHolder.getMessagingStatus() == MessagingStatusKind.ONLINE);

        if (!ret && BehaviorFlags.isForcePrepare(behaviorFlags)) {
            try{
                connectionHolder.connectInSync(BehaviorFlags.needSuppressPresence(behaviorFlags), false);
            }catch(Exception ex){
                // A failed connect is logged and swallowed, so the status recheck below decides
                // the result instead of an exception reaching the caller.
                LogUtil.swallowThrowable(ex);
            }
            ret = (connectionHolder.getMessagingStatus() == MessagingStatusKind.ONLINE);
        }
        return ret;
    }

    private final ConnectionHolder.ICommunicationPrecondition connectPrecondition =  new ConnectionHolder.ICommunicationPrecondition() {
        @Override
        public boolean ensurePrecondition(Integer behaviorFlags) {
            return ensurePreconditionForConnect();
        }
    };
    /**
     * This always returns true in this class, and the behavior flags are ignored. Subclasses may
     * override it to block connecting.
     */
    protected boolean ensurePreconditionForConnect() {
        boolean ret = true;
        return ret;
    }

    /**
     * Like the precondition fields, this sender dereferences connectionHolder only at call time,
     * so it must not be used before initialize.
     */
    private final IPacketSender packetSender = new IPacketSender() {

        @Override
        public boolean sendPacket(Packet packet, IJidParser idParser, boolean mustSend, boolean needException, Integer behaviorFlags) throws Exception {
            ExceptionUtil.assertArgumentNotNull(packet, "packet");
            // This mutates the caller's packet. With a null parser the recipient is reassigned
            // unchanged; otherwise it is replaced by the parser's component user for the original
            // address.
            packet.setTo(idParser == null ? packet.getTo() : idParser.getComponentUser(packet.getTo()));
            return connectionHolder.sendPacket(packet, mustSend, needException, behaviorFlags);
        }

        @Override
        public Packet sendPacketWaitResult(Packet packet, IJidParser idParser, boolean mustSend, boolean needException, Integer behaviorFlags) throws Exception {
            // Passing a null timeout makes the full overload wait its default 5000 ms.
            return this.sendPacketWaitResult(packet, idParser, mustSend, needException, behaviorFlags, null);
        }

        @Override
        public Packet sendPacketWaitResult(Packet packet, IJidParser idParser,  boolean mustSend, boolean needException, Integer behaviorFlags, Long timeout) throws Exception {
            ExceptionUtil.assertArgumentNotNull(packet, "packet");

            Packet response = null;
            String pid = packet.getPacketID();
            // The collector is created before sending, filtered on this packet's ID, so a reply
            // that arrives immediately after the send is still captured.
            PacketCollector collector = connectionHolder.getConnection().createPacketCollector(new PacketIDFilter(pid));

            // If sendPacket returns false, the method does not wait and returns null.
            // The collector is cancelled however the send ends, so none stays registered.
            try {
                if (this.sendPacket(packet, idParser, mustSend, needException, behaviorFlags)){
                    if (collector != null){
                        // A null timeout means a 5000 ms wait. If the wait ends with no reply, an
                        // exception is thrown instead of returning null.
                        response = collector.nextResult(timeout == null ? 5000 : timeout);
                        if (response == null) {
                            throw new Exception(StringUtil.formatInvariant("No response received from the server within timeout (%d ms). (packid:%s)", timeout, pid));
                        }
                    }else{
                        throw new IllegalArgumentException(StringUtil.formatInvariant("Failed to create packet collector (packid:%s).", pid));
                    }
                }
            } finally {
                if (collector != null) {
                    collector.cancel();
                }
            }
            return response;
        }
    };
    /**
     * Lets subclasses reuse the same sender that the contacts and chat holders received.
     */
    protected IPacketSender getPacketSender(){
        return this.packetSender;
    }
}
