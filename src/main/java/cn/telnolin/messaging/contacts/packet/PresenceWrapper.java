/*
 * Carries a Smack Presence together with the source and target JidInfo that go with it, so the
 * three can be passed around as one value. All three are set in the constructor and have no
 * setters.
 */
package cn.telnolin.messaging.contacts.packet;

import cn.telnolin.messaging.common.JidInfo;

import org.jivesoftware.smack.packet.Presence;

public class PresenceWrapper {

	private Presence presence;
	private JidInfo sourceJidInfo;
	private JidInfo targetJidInfo;

	public PresenceWrapper(Presence presence, JidInfo sourceJidInfo, JidInfo targetJidInfo) {
		super();
		this.presence = presence;
		this.sourceJidInfo = sourceJidInfo;
		this.targetJidInfo = targetJidInfo;
	}

	public Presence getPresence() {
		return presence;
	}

	public JidInfo getSourceJidInfo() {
		return sourceJidInfo;
	}

	public JidInfo getTargetJidInfo() {
		return targetJidInfo;
	}

}
