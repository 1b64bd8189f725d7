package cn.telnolin.messaging.contacts.packet;

import cn.telnolin.framework.FrameworkConstants;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * The status presence of the user. It may carry two markers for the server:
 * <ul>
 * <li>actor, <x xmlns="http://sifang.com/msn/actor"/>: this session takes over the account, so
 * the server keeps it the only one;</li>
 * <li>version, <x xmlns="http://sifang.com/msn/version"><version>1.0</version>
 * <platform>Android</platform></x>: the client's version, which the server answers with the
 * version notice in the component presence.</li>
 * </ul>
 */
public class LoginPresence extends Presence {

	public static String ACTOR_TAG_NAME = "x";
	public static String ACTOR_NAMESPACE = "http://sifang.com/msn/actor";

	public LoginPresence(Presence.Type type, boolean requiresActor, boolean carryVersion) {
		super(type);

		if (requiresActor) {
			addExtension(new DefaultPacketExtension(ACTOR_TAG_NAME, ACTOR_NAMESPACE));
		}

		if (carryVersion) {
			DefaultPacketExtension version = new DefaultPacketExtension(VersionExtention.TAG_NAME,
					VersionExtention.NAMESPACE);
			version.setValue(VersionExtention.CHILD_VERSION_NAME, MessagingApplicationWithCenterHub.getInstance()
					.getConfigurationCenter().getVersionName());
			version.setValue(VersionExtention.CHILD_PLATFORM_NAME, FrameworkConstants.Environments.PLATFORM_NAME);
			addExtension(version);
		}
	}
}
