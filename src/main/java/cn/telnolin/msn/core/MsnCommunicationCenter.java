/*
 * Communication center that builds the app's connection, service, contacts, chat and reminder
 * holders. Each holder is given a looper provider, the event bus and the JID parser, and contacts
 * and chat also get the packet sender. initialize runs the base set-up, then creates and
 * initializes the service holder, then registers two listeners on the contacts holder. One
 * listener shows a kicked-out notification; the other shows an upgrade notification. Before any
 * connect, the service is started. The chat holder gets its own looper provider, while the other
 * holders use getLooperProvider.
 */
package cn.telnolin.msn.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.event.EventHandler.ILooperProvider;
import cn.telnolin.framework.utilities.event.EventHandler.ImmutableLooperProviderForEvent;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.event.AppVersionListenerBase;
import cn.telnolin.messaging.common.event.BeKickedListenerBase;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.msn.backend.MsnChatHolder;
import cn.telnolin.msn.backend.MsnConnectionHolder;
import cn.telnolin.msn.backend.MsnContactsHolder;
import cn.telnolin.msn.backend.MsnJidParser;
import cn.telnolin.msn.backend.MsnReminderHolder;
import cn.telnolin.msn.backend.MsnServiceHolder;
import cn.telnolin.shared.features.version.contracts.Version;

import java.util.List;

public class MsnCommunicationCenter extends MessagingCommunicationCenter {

	/**
	 * Set only in initialize, not through the base create/get pattern; it stays null until then,
	 * so getServiceHolder and ensurePreconditionForConnect rely on initialize having run.
	 */
	private MsnServiceHolder serviceHolder;

	public MsnCommunicationCenter(MsnApplicationWithCenterHub application) {
		super(application);
	}

	@Override
	public void initialize() {
		super.initialize();

		this.serviceHolder = this.createServiceHolder();
		this.serviceHolder.ensureInitialized();

		// Both listeners are registered with a default disposable host from the global operation
		// center.
		this.addOnMsnBeKickedListener();
		this.addOnAppVersionListener();
	}

	// #region Events

	@Override
	protected ImmutableLooperProviderForEvent createLooperProvider() {
		// The event and internal-event providers differ only in name; both use this center's
		// routine identifier and FORCE_NEXT_LOOP.
		return new ImmutableLooperProviderForEvent("messaging",
				this.getRoutineIdentifier(),
				ThreadUtil.RunInLooperModeKind.FORCE_NEXT_LOOP);
	}

	@Override
	protected ILooperProvider createInternalEventsLooperProvider() {
		return new ImmutableLooperProviderForEvent("messaging_internal",
				this.getRoutineIdentifier(),
				ThreadUtil.RunInLooperModeKind.FORCE_NEXT_LOOP);
	}

	// #endregion

	// #region JidParser

	@Override
	protected IJidParser createJidParser() {
		// The parser is built with the domain string and given one address through setNPCs.
		MsnJidParser jidParser = new MsnJidParser("msn.messaging.example");
		jidParser.setNPCs("friend@messaging.example");
		return jidParser;
	}

	// #endregion

	// #region Core Holders

	@Override
	public MsnConnectionHolder getConnectionHolder() {
		return (MsnConnectionHolder) super.getConnectionHolder();
	}

	@Override
	public MsnConnectionHolder createConnectionHolder() {
		return new MsnConnectionHolder(this, this.getLooperProvider(),
				this.getEvents(), this.getJidParser());
	}

	public MsnServiceHolder getServiceHolder() {
		return this.serviceHolder;
	}

	protected MsnServiceHolder createServiceHolder() {
		return new MsnServiceHolder(this, this.getLooperProvider(),
				this.getEvents(), this.getJidParser());
	}

	@Override
	public MsnContactsHolder getContactsHolder() {
		return (MsnContactsHolder) super.getContactsHolder();
	}

	@Override
	protected MsnContactsHolder createContactsHolder() {
		return new MsnContactsHolder(this, this.getLooperProvider(),
				this.getEvents(), this.getJidParser(), this.getPacketSender());
	}

	@Override
	public MsnChatHolder getChatHolder() {
		return (MsnChatHolder) super.getChatHolder();
	}

	/**
	 * Each call builds a new provider, so the chat holder gets its own im_chat provider rather
	 * than the shared one.
	 */
	protected ImmutableLooperProviderForEvent createChatLooperProvider() {
		return new ImmutableLooperProviderForEvent("im_chat",
				this.getRoutineIdentifier(),
				ThreadUtil.RunInLooperModeKind.FORCE_NEXT_LOOP);
	}

	@Override
	protected MsnChatHolder createChatHolder() {
		return new MsnChatHolder(this, this.createChatLooperProvider(),
				this.getEvents(), this.getJidParser(), this.getPacketSender());
	}

	@Override
	public MsnReminderHolder getReminderHolder() {
		return (MsnReminderHolder) super.getReminderHolder();
	}

	@Override
	protected MsnReminderHolder createReminderHolder() {
		return new MsnReminderHolder(this, this.getLooperProvider(),
				this.getEvents(), this.getJidParser());
	}

	// #endregion

	// #region Pre-Conditional Events

	@Override
	protected boolean ensurePreconditionForConnect() {
		// make sure service started
		this.serviceHolder.ensureServiceStart(true);

		// Starting the service does not change the result; only the base check decides whether the
		// connect goes ahead.
		return super.ensurePreconditionForConnect();
	}

	// #endregion

	// #region Extended Events

	private void addOnMsnBeKickedListener() {
		this.getContactsHolder().addOnMsnBeKickedListener(
				this.getApplication()
						.getGlobalOperationCenter(this)
						.createDefaultDisposableHost(),
				new BeKickedListenerBase(false) {

					@Override
					protected Boolean handleMsnBeKicked(BeKickedError data) {
						// Only errors marked for pop behaviour raise the notification, which shows
						// the error's readable text.
						if (data.isBehaviorPop()) {
							MsnApplicationWithCenterHub
									.getInstance()
									.getNotificationCenter(
											MsnCommunicationCenter.this)
									.getMsnBackendRunNotificationSender()
									.showWithBekicked(data.getReadable(), true);
						}
						// Returns false whether or not a notification was shown.
						return false;
					}

					@Override
					public int getPriority() {
						return 100;
					}
				});
	}

	private void addOnAppVersionListener() {
		this.getContactsHolder().addOnAppVersionListener(
				this.getApplication()
						.getGlobalOperationCenter(this)
						.createDefaultDisposableHost(),
				new AppVersionListenerBase() {

					@Override
					protected Boolean handleVersion(Version version) {
						// getRunningTasks(1) asks for the top task only.
						ActivityManager am = (ActivityManager) MsnApplicationWithCenterHub
								.getInstance().getSystemService(
										Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> list = am
								.getRunningTasks(1);
						// An empty task list means this app is not in the foreground.
						ComponentName taskTop = list.isEmpty() ? null : list.get(0).topActivity;
						// only notify when another app is in the foreground
						if (taskTop == null || !taskTop.getPackageName().equals(
								MsnApplicationWithCenterHub.getInstance()
										.getPackageName())) {
							// The upgrade notice also requires the reminder-upgrade preference to
							// be on.
							if (MsnApplicationWithCenterHub.getInstance()
									.getPreferenceCenter()
									.getNeedReminderUpgrade()) {
								MsnApplicationWithCenterHub
										.getInstance()
										.getNotificationCenter(
												MsnCommunicationCenter.this)
										.getMsnUpgradeNotificationSender()
										.show();
							}
						}
						// Returns null in every case, after showing at most one notification.
						return null;
					}

					@Override
					public int getPriority() {
						return 100;
					}

				});
	}

	// #endregion

}
