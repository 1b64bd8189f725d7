/*
 * Serializable bean for a host and port whose accessors are final, so subclasses cannot override
 * them; until they are set, server is null and port is 0.
 */
package cn.telnolin.msn.backend;

import java.io.Serializable;

/**
 * Reply of "xmpp/dispatch": the XMPP host and port to connect to, e.g.
 * {"server":"talk.example","port":5222}.
 */
public class MsnXmppServer implements Serializable {
	private static final long serialVersionUID = 2719375563182085218L;

	private String server;

	private int port;

	public final String getServer() {
		return server;
	}

	public final void setServer(String server) {
		this.server = server;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}
}
