/*
 * Publishes the public messaging events through the string-keyed event table inherited from
 * EventHandlerHub: contact presence, label, photo, name and group changes, self status,
 * subscriptions, kick-offs, protocol errors, app version, sent, received and feedback messages,
 * reminders and active-contact refreshes. Each fire method wraps its payload, mostly in
 * MessagingEventArgs, and dispatches it under a key constant. The matching add/remove pair
 * registers or drops a typed listener under that same key, so the listener's base type fixes which
 * payload it must expect. A second hub for internal events is built alongside and shares this
 * hub's owner and sender.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventHandlerHub;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.messaging.contacts.packet.MCCPErrorExtension;
import cn.telnolin.messaging.contacts.packet.VersionExtention;
import cn.telnolin.messaging.reminder.data.ReminderItem;

public class MessagingEventHandlerHub extends EventHandlerHub<Object> {
	/**
	 * Keys into the inherited event table. A fire method and its add/remove pair must use the same
	 * key, and distinct events need distinct strings, or listeners would receive each other's
	 * payloads.
	 */
	public static final String EVENT_KEY_ON_SELF_CHANGED = "self_changed";
	public static final String EVENT_KEY_ON_CONTACT_CHANGED = "contact_changed";
	public static final String EVENT_KEY_ON_DISPLAY_NAME_CHANGED = "display_name_changed";
	public static final String EVENT_KEY_ON_LABEL_CHANGED = "label_changed";
	public static final String EVENT_KEY_ON_PHOTO_CHANGED = "photo_changed";
	public static final String EVENT_KEY_ON_GROUP_CHANGED = "group_changed";
	public static final String EVENT_KEY_ON_STATUS_CHANGED = "status_changed";
	public static final String EVENT_KEY_ON_BE_KICKED = "be_kicked";
	public static final String EVENT_KEY_ON_MCCP_ERROR = "mccp_error";
	public static final String EVENT_KEY_ON_APP_VERSION = "version";
	public static final String EVENT_KEY_ON_SEND_MESSAGE = "send_message";
	public static final String EVENT_KEY_ON_MESSAGE_FEEDBACK = "message_feedback";
	/**
	 * The received-message key is the bare string "message", but it is still distinct from
	 * "send_message" and "message_feedback".
	 */
	public static final String EVENT_KEY_ON_RECIEVE_MESSAGE = "message";
	public static final String EVENT_KEY_ON_ACTIVE_CHANGED = "active_changed";
	public static final String EVENT_KEY_ON_REMINDER = "reminder";
	public static final String EVENT_KEY_ON_SUBSCRIBE = "subscribe";
	public static final String EVENT_KEY_ON_UNSUBSCRIBE = "unsubscribe";
	/**
	 * Assigned only in the constructor. Callers reach the internal packet, component and
	 * messaging-status events through getInternalEvents().
	 */
	private MessagingInternalEventHandlerHub internalEvents;

	public final MessagingInternalEventHandlerHub getInternalEvents() {
		return this.internalEvents;
	}

	/**
	 * The main hub and the internal hub take separate looper providers, so public and internal
	 * events can be delivered on different loopers while sharing one owner and sender.
	 */
	public MessagingEventHandlerHub(Object defaultEventHandlerOwner,
			Object defaultEventSender, EventHandler.ILooperProvider defaultLooperProvider,
			EventHandler.ILooperProvider internalEventsLooperProvider) {

		super(defaultEventHandlerOwner, defaultEventSender,
				defaultLooperProvider);

		// Reads the inherited defaultEventHandlerOwner and defaultEventSender fields, so it must
		// run after super(...). Events fired on the internal hub therefore report the same sender
		// as this hub.
		this.internalEvents = new MessagingInternalEventHandlerHub(
				this.defaultEventHandlerOwner, this.defaultEventSender,
				internalEventsLooperProvider);
	}

	/**
	 * Status, label, photo, name, group and contact fires all wrap a ContactWrapper in
	 * MessagingEventArgs and differ only in key. Announcing one update under several keys takes
	 * several calls.
	 */
	public void fireStatusChangedEvents(ContactWrapper info) {
		this.fireEvent(EVENT_KEY_ON_STATUS_CHANGED, new MessagingEventArgs(
				info));
	}

	public void fireLabelChangedEvents(ContactWrapper info) {
		this.fireEvent(EVENT_KEY_ON_LABEL_CHANGED, new MessagingEventArgs(info));
	}

	public void firePhotoChangedEvents(ContactWrapper info) {
		this.fireEvent(EVENT_KEY_ON_PHOTO_CHANGED, new MessagingEventArgs(info));
	}

	public void fireNameChangedEvents(ContactWrapper info) {
		this.fireEvent(EVENT_KEY_ON_DISPLAY_NAME_CHANGED, new MessagingEventArgs(
				info));
	}
	
	public void fireGroupChangedEvents(ContactWrapper info){
		this.fireEvent(EVENT_KEY_ON_GROUP_CHANGED, new MessagingEventArgs(
				info));
	}

	
	/**
	 * Fires first and then logs. newValue must be non-null because the log line reads its status.
	 * oldValue may be null and is then logged as null. passive is passed through as given and may
	 * itself be null.
	 */
	public void fireSelfChangedEvents(ContactItem oldValue, ContactItem newValue, Boolean passive) {
		this.fireEvent(EVENT_KEY_ON_SELF_CHANGED, new MessagingEventArgs(
				new SelfChangedEventArgs(oldValue, newValue, passive)));

		LogUtil.v(
				this,
				"self status:%s->%s",
				oldValue == null ? null : oldValue.getStatus(),
				newValue.getStatus());
	}

	public void fireContactChangedEvents(ContactWrapper info) {
		this.fireEvent(EVENT_KEY_ON_CONTACT_CHANGED, new MessagingEventArgs(
				info));
	}
	/**
	 * Logs args.getFrom() before firing, so args must be non-null. Subscribe and unsubscribe share
	 * the SubscribeInfo payload and are told apart only by key.
	 */
	public void fireSubcribeEvents(SubscribeInfo args){
		LogUtil.d(this, "[%s] subscribed you.", args.getFrom());
		this.fireEvent(EVENT_KEY_ON_SUBSCRIBE, new MessagingEventArgs(args));
	}
	public void fireUnsubcribeEvents(SubscribeInfo args){
		LogUtil.d(this, "[%s] unsubscribed you.", args.getFrom());
		this.fireEvent(EVENT_KEY_ON_UNSUBSCRIBE, new MessagingEventArgs(args));
	}
	/**
	 * Unlike the other fires, this sends a StateEventArgs<Boolean> rather than MessagingEventArgs.
	 * Listeners on this key receive just the refresh flag in that form.
	 */
	public void fireActiveContactEvents(boolean refresh){
		this.fireEvent(EVENT_KEY_ON_ACTIVE_CHANGED, new StateEventArgs<Boolean>(refresh));
	}
	
	/**
	 * Registration hands host to the inherited addListenerToEvent together with the listener.
	 * Removal takes only the listener, so callers must keep the exact instance they added.
	 */
	public void addOnSelfChangedListener(IDisposableHost host,
			SelfChangedListenerBase selfChangeListener) {
		this.addListenerToEvent(EVENT_KEY_ON_SELF_CHANGED, host,
				selfChangeListener);
	}

	public void removeOnSelfChangedListener(
			SelfChangedListenerBase selfChangeListener) {
		this.removeListenerFromEvent(EVENT_KEY_ON_SELF_CHANGED,
				selfChangeListener);
	}

	public void addOnContactChangedListener(IDisposableHost host,
			ContactChangedListenerBase presenceChangeListener) {
		this.addListenerToEvent(EVENT_KEY_ON_CONTACT_CHANGED, host,
				presenceChangeListener);
	}

	public void removeOnContactChangedListener(
			ContactChangedListenerBase presenceChangeListener) {
		this.removeListenerFromEvent(EVENT_KEY_ON_CONTACT_CHANGED,
				presenceChangeListener);
	}
	
	public void addOnDisplayNameChangedListener(
			IDisposableHost host,
			DisplayNameChangedListenerBase displayNameChangedListener) {
		this.addListenerToEvent(EVENT_KEY_ON_DISPLAY_NAME_CHANGED, host, displayNameChangedListener);
	}

	public void removeOnDisplayNameChangedListener(
			DisplayNameChangedListenerBase displayNameChangedListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_DISPLAY_NAME_CHANGED, displayNameChangedListener);
	}
	public void addOnPersonLabelChangedListener(
			IDisposableHost host,
			PersonLabelChangedListenerBase personLabelChangedListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_LABEL_CHANGED, host, personLabelChangedListener);
	}

	public void removeOnPersonLabelChangedListener(
			PersonLabelChangedListenerBase personLabelChangedListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_LABEL_CHANGED, personLabelChangedListener);
	}

	public void addOnPhotoChangedListener(IDisposableHost host,
			PhotoChangedListenerBase photoChangedListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_PHOTO_CHANGED, host, photoChangedListener);
	}

	public void removeOnPhotoChangedListener(
			PhotoChangedListenerBase photoChangedListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_PHOTO_CHANGED, photoChangedListener);
	}

	public void addOnGroupChangedListener(
			IDisposableHost host,
			GroupChangedListenerBase groupChangedListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_GROUP_CHANGED, host, groupChangedListener);
	}

	public void removeOnGroupChangedListener(
			GroupChangedListenerBase groupChangedListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_GROUP_CHANGED, groupChangedListener);
	}

	public void addOnPersonStatusChangedListener(
			IDisposableHost host,
			PersonStatusChangedListenerBase personStatusChangedListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_STATUS_CHANGED, host, personStatusChangedListener);
	}

	public void removeOnPersonStatusChangedListener(
			PersonStatusChangedListenerBase personStatusChangedListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_STATUS_CHANGED, personStatusChangedListener);
	}
	/**
	 * Subscribe and unsubscribe listeners share the SubscribeListenerBase type. One instance can
	 * be added under both keys, and it must then be removed from each key separately.
	 */
	public void addOnSubcribeListener(
			IDisposableHost host,
			SubscribeListenerBase subscribeListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_SUBSCRIBE, host, subscribeListener);
	}

	public void removeOnSubcribeListener(
			SubscribeListenerBase subscribeListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_SUBSCRIBE, subscribeListener);
	}
	public void addOnUnsubcribeListener(
			IDisposableHost host,
			SubscribeListenerBase unsubscribeListener) {
		
		this.addListenerToEvent(EVENT_KEY_ON_UNSUBSCRIBE, host, unsubscribeListener);
	}

	public void removeOnUnsubcribeListener(
			SubscribeListenerBase unsubscribeListener) {
		
		this.removeListenerFromEvent(EVENT_KEY_ON_UNSUBSCRIBE, unsubscribeListener);
	}
	/**
	 * Listeners here get the StateEventArgs built by fireActiveContactEvents, not a
	 * MessagingEventArgs.
	 */
	public void addOnActiveContectListener(IDisposableHost host,  ActiveContactChangedListenerBase activeContactChangedListener){
		this.addListenerToEvent(EVENT_KEY_ON_ACTIVE_CHANGED, host, activeContactChangedListener);
	}
	public void removeOnActiveContectListener( ActiveContactChangedListenerBase activeContactChangedListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_ACTIVE_CHANGED, activeContactChangedListener);
	}
	
	/**
	 * Logs error.toString() before firing, so error must be non-null.
	 */
	public void fireBeKickedEvents(BeKickedError error){
		LogUtil.d(this, "Conversation is kicked off by reason:%s.", error.toString());
		this.fireEvent(EVENT_KEY_ON_BE_KICKED, new MessagingEventArgs(error));
	}
	
	public void addOnBeKickedListener(IDisposableHost host,BeKickedListenerBase beKickedListener){
		this.addListenerToEvent(EVENT_KEY_ON_BE_KICKED, host, beKickedListener);
	}
	public void removeOnBeKickedListener(BeKickedListenerBase beKickedListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_BE_KICKED, beKickedListener);
	}
	
	/**
	 * MCCP errors, app-version notices and kick-offs each pass the extension object straight
	 * through as the payload, without inspecting it.
	 */
	public void fireMCCPErrorEvents(MCCPErrorExtension mccperr) {
		this.fireEvent(EVENT_KEY_ON_MCCP_ERROR, new MessagingEventArgs(mccperr));
	}
	
	public void addOnMccpErrorListener(IDisposableHost host,MCCPErrorListenerBase mccpErrorListener){
		this.addListenerToEvent(EVENT_KEY_ON_MCCP_ERROR, host, mccpErrorListener);
	}
	
	public void removeOnMccpErrorListener(MCCPErrorListenerBase mccpErrorListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_MCCP_ERROR, mccpErrorListener);
	}
	
	public void fireAppVersionEvents(VersionExtention version){
		this.fireEvent(EVENT_KEY_ON_APP_VERSION, new MessagingEventArgs(version));
	}
	
	public void addOnAppVersionListener(IDisposableHost host,AppVersionListenerBase versionListener){
		this.addListenerToEvent(EVENT_KEY_ON_APP_VERSION, host, versionListener);
	}
	
	public void removeOnAppVersionListener(AppVersionListenerBase versionListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_APP_VERSION, versionListener);
	}

	/**
	 * Send, feedback and receive all carry a MessageWrapper and accept the same
	 * MessageListenerBase type. Only the key decides which of the three events a listener
	 * observes.
	 */
	public void fireSendMessageEvents(MessageWrapper message) {
		this.fireEvent(EVENT_KEY_ON_SEND_MESSAGE, new MessagingEventArgs(message));
	}
	
	public void addOnSendMessageListener(IDisposableHost host, MessageListenerBase sendMessageListener){
		this.addListenerToEvent(EVENT_KEY_ON_SEND_MESSAGE, host, sendMessageListener);
	}
	
	public void removeOnSendMessageListener(MessageListenerBase sendMessageListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_SEND_MESSAGE, sendMessageListener);
	}
	
	public void fireMessageFeedbackEvents(MessageWrapper message) {
		this.fireEvent(EVENT_KEY_ON_MESSAGE_FEEDBACK, new MessagingEventArgs(message));
	}
	
	public void addOnMessageFeedbackListener(IDisposableHost host, MessageListenerBase messageFeedbackListener){
		this.addListenerToEvent(EVENT_KEY_ON_MESSAGE_FEEDBACK, host, messageFeedbackListener);
	}
	
	public void removeOnMessageFeedbackListener(MessageListenerBase messageFeedbackListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_MESSAGE_FEEDBACK, messageFeedbackListener);
	}
	
	public void fireRecieveMessageEvents(MessageWrapper message) {
		this.fireEvent(EVENT_KEY_ON_RECIEVE_MESSAGE, new MessagingEventArgs(message));
	}
	
	public void addOnRecieveMessageListener(IDisposableHost host, MessageListenerBase recieveMessageListener){
		this.addListenerToEvent(EVENT_KEY_ON_RECIEVE_MESSAGE, host, recieveMessageListener);
	}
	
	public void removeOnRecieveMessageListener(MessageListenerBase recieveMessageListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_RECIEVE_MESSAGE, recieveMessageListener);
	}
	
	/**
	 * The payload is the ReminderItem itself. ReminderListenerBase unwraps it and hands it to
	 * processReminder.
	 */
	public void fireReminderEvents(ReminderItem reminder) {
		this.fireEvent(EVENT_KEY_ON_REMINDER, new MessagingEventArgs(reminder));
	}
	
	public void addOnReminderListener(IDisposableHost host, ReminderListenerBase reminderListener){
		this.addListenerToEvent(EVENT_KEY_ON_REMINDER, host, reminderListener);
	}
	
	public void removeOnReminderListener(ReminderListenerBase reminderListener){
		this.removeListenerFromEvent(EVENT_KEY_ON_REMINDER, reminderListener);
	}
}
