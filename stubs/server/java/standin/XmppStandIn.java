/*
 * Stand-in for the app's XMPP server and its gateway component, which can't be had: plain TCP on
 * loopback, no STARTTLS, SASL PLAIN for the '%'-addressed accounts of the Store, bind and session,
 * the roster with 'ver', the component presence after the client's login presence, contact presences,
 * friend requests, chat messages routed between accounts with a delivery receipt, image messages,
 * the vCard photo, push reminders from the admin domain, the announcement of a newer release, and
 * the logout notice to a session that a sign-in from another client replaces.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppStandIn {

	public static final String DOMAIN = "chat.example";
	public static final String COMPONENT = "msn.messaging.example";
	public static final String ADMIN = "system@admin.chat.example";
	static final String NS_CONTACTS = "http://sifang.com/msn/contacts";
	static final String NS_PHOTO = "http://sifang.com/msn/photo";
	static final String NS_UPDATE = "vcard-temp:x:update";
	static final String NS_LOGOUT = "http://sifang.com/msn/logout";
	public static final String SIGNED_IN_ELSEWHERE = "Your account has signed in on another device.";
	static final String NS_VERSION = "http://sifang.com/msn/version";
	// the client's own packet extensions (cn.telnolin.messaging.chat.packet)
	static String feedbackElement = "x", feedbackNamespace = "http://sifang.com/msn/feedback";
	static String sendFileElement = "x", sendFileNamespace = "http://sifang.com/msn/sendfile";
	static String recvFileElement = "x", recvFileNamespace = "http://sifang.com/msn/recvfile";

	private final Store store;
	private ServerSocket socket;
	private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
	/** stanzas kept for accounts that are offline, delivered at their next login after the contact list */
	private final Map<String, List<String>> offline = new ConcurrentHashMap<String, List<String>>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();

	public XmppStandIn(Store store) {
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
	public int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		store.xmppHost = "127.0.0.1";
		store.xmppPort = socket.getLocalPort();
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Session session = new Session(socket.accept());
					sessions.add(session);
					Thread t = new Thread(session::run, "xmpp-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "xmpp-accept");
		accept.setDaemon(true);
		accept.start();
		return store.xmppPort;
	}

	public void stop() throws IOException {
		socket.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	/** Whether the account is bound and has sent its login presence. */
	public boolean isOnline(String email) {
		Session s = online.get(email.toLowerCase());
		return s != null && s.loggedIn;
	}

	/** Cuts an account's connection, as a network drop between the client and the gateway does. */
	public void drop(String email) {
		Session s = online.get(email.toLowerCase());
		if (s != null) {
			s.close();
		}
	}

	/** Pushes a reminder (a JSON NotifyItem body) from the admin domain to an account. */
	public void pushReminder(String email, String notifyItemJson) {
		pushReminder(email, "r" + store.newId(), notifyItemJson);
	}

	/** The same under a given packet id, as a server delivering a reminder again does. */
	public void pushReminder(String email, String packetId, String notifyItemJson) {
		deliver(email, "<message type=\"chat\" id=\"" + packetId + "\" from=\"" + ADMIN + "\"><body>"
				+ esc(notifyItemJson) + "</body></message>");
	}

	/**
	 * Tells an online account of the latest release in the gateway's presence, as the gateway does
	 * when a client older than it is signed in; an up-to-date client gets nothing.
	 */
	public void announceVersion(String email) {
		Session session = online.get(email.toLowerCase());
		if (session == null || session.clientVersion == null) {
			return;
		}
		Map<String, Object> version = ApiStandIn.version(store, session.clientVersion);
		if ((Boolean) version.get("up_to_date")) {
			return;
		}
		StringBuilder sb = new StringBuilder("<presence from='" + COMPONENT + "' to='" + session.fullJid() + "'><x xmlns='" + NS_VERSION + "'>");
		for (Map.Entry<String, Object> field : version.entrySet()) {
			sb.append('<').append(field.getKey()).append('>').append(esc(String.valueOf(field.getValue()))).append("</").append(field.getKey()).append('>');
		}
		session.send(sb.append("</x></presence>").toString());
	}

	/** Tells a post's author of a new comment, as the gateway does. */
	public void remindComment(Store.Post post, Store.Comment comment) {
		if (post.actor.equals(comment.actor)) {
			return;
		}
		Store.Account actor = store.account(comment.actor);
		String json = "{\"type\":\"comment\",\"readable\":" + quote(actor.nick + " commented: " + comment.content)
				+ ",\"now\":" + System.currentTimeMillis() / 1000 + ",\"direction\":{\"dest\":\"comment\",\"arg\":\"" + post.id
				+ "\"},\"title\":[{\"dest\":\"user\",\"arg\":" + quote(actor.email) + ",\"data\":" + quote(actor.nick) + "}]}";
		pushReminder(post.actor, json);
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String jidOf(String email) {
		return email.replace('@', '%') + "@" + COMPONENT;
	}

	/** The account of a '%'-addressed JID (local part with '%' for '@'), or null. */
	static String accountOf(String jid) {
		if (jid == null || jid.indexOf('@') < 0) {
			return null;
		}
		return jid.substring(0, jid.indexOf('@')).replace('%', '@').toLowerCase();
	}

	private void deliver(String email, String stanza) {
		Session s = online.get(email.toLowerCase());
		if (s != null && s.loggedIn) {
			s.send(stanza);
		} else {
			if (stanza.startsWith("<message")) {
				// a kept message carries the time it was kept, in the legacy delay stamp (UTC)
				SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
				utc.setTimeZone(TimeZone.getTimeZone("UTC"));
				stanza = stanza.replace("</message>", "<x xmlns='jabber:x:delay' stamp='" + utc.format(new Date()) + "'/></message>");
			}
			offline.computeIfAbsent(email.toLowerCase(), k -> new CopyOnWriteArrayList<String>()).add(stanza);
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** A parsed stanza: name, attributes, children and text. */
	static class El {
		String name, ns, text = "";
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<El> children = new ArrayList<El>();

		String attr(String n) {
			return attrs.get(n);
		}

		El child(String n) {
			for (El c : children) {
				if (c.name.equals(n)) {
					return c;
				}
			}
			return null;
		}

		El childNs(String namespace) {
			for (El c : children) {
				if (namespace.equals(c.ns)) {
					return c;
				}
			}
			return null;
		}

		String childText(String n) {
			El c = child(n);
			return c == null ? null : c.text;
		}
	}

	class Session {
		final Socket s;
		final OutputStream out;
		Store.Account account;
		String resource, show;
		/** the version the client gave in its login presence */
		String clientVersion;
		boolean loggedIn;
		/** whether the contact list went out already (a client may ask for it before or after its login presence) */
		boolean rosterSent;

		Session(Socket s) throws IOException {
			this.s = s;
			this.out = s.getOutputStream();
		}

		String fullJid() {
			return esc(account.email.replace('@', '%') + "@" + DOMAIN + "/" + resource);
		}

		synchronized void send(String xml) {
			try {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}

		void run() {
			try {
				XmlPullParser p = new MXParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e == XmlPullParser.START_TAG) {
						if (p.getName().equals("stream")) {
							openStream();
						} else {
							handle(read(p));
						}
					} else if (e == XmlPullParser.END_TAG && p.getName().equals("stream")) {
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				goOffline();
				close();
				sessions.remove(this);
			}
		}

		private El read(XmlPullParser p) throws Exception {
			El el = new El();
			el.name = p.getName();
			el.ns = p.getNamespace();
			for (int i = 0; i < p.getAttributeCount(); i++) {
				el.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
			}
			StringBuilder text = new StringBuilder();
			for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					el.children.add(read(p));
				} else if (e == XmlPullParser.TEXT) {
					text.append(p.getText());
				}
			}
			el.text = text.toString();
			return el;
		}

		private void openStream() {
			send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
					+ DOMAIN + "' id='s" + store.newId() + "' version='1.0'>");
			if (account == null) {
				send("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
			} else {
				send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
			}
		}

		private void handle(El el) {
			switch (el.name) {
			case "auth":
				String[] plain = new String(Base64.getDecoder().decode(el.text.trim()), StandardCharsets.UTF_8).split("\0");
				Store.Account a = plain.length == 3 ? store.authenticate(plain[1].replace('%', '@'), plain[2]) : null;
				if (a == null) {
					send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
				} else {
					account = a;
					send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				}
				break;
			case "iq":
				iq(el);
				break;
			case "presence":
				presence(el);
				break;
			case "message":
				message(el);
				break;
			default:
				break;
			}
		}

		private void iq(El el) {
			String id = esc(el.attr("id"));
			if (account == null) {
				send("<iq type='error' id='" + id + "'><error type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				return;
			}
			El bind = el.child("bind"), query = el.child("query"), vcard = el.child("vCard");
			if (bind != null) {
				resource = bind.childText("resource") == null ? "res" + store.newId() : bind.childText("resource");
				Session old = online.put(account.email, this);
				if (old != null && old != this) {
					// one session per account: a sign-in from another client (another resource) signs the
					// old one out with the gateway's logout notice, as the gateway does
					if (old.loggedIn && !resource.equals(old.resource)) {
						old.send("<presence from='" + COMPONENT + "' to='" + old.fullJid() + "'><x xmlns='" + NS_LOGOUT
								+ "' type='disconnect' behavior='popup' readable='" + esc(SIGNED_IN_ELSEWHERE) + "'/></presence>");
					}
					old.close();
				}
				send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + fullJid() + "</jid></bind></iq>");
			} else if (query != null && "jabber:iq:roster".equals(query.ns)) {
				roster(el, query, id);
			} else if (vcard != null && "set".equals(el.attr("type"))) {
				El photo = vcard.child("PHOTO");
				String binval = photo == null ? null : (photo.child("BINVAL") != null ? photo.childText("BINVAL") : photo.text);
				if (binval != null && !binval.trim().isEmpty()) {
					byte[] image = Base64.getMimeDecoder().decode(binval.trim());
					account.avatar = store.fileUrl(store.putFile(image));
				}
				send("<iq type='result' id='" + id + "'/>");
				componentPresence();
			} else {
				// Every other iq, a vCard get or an unknown query among them, gets an empty result
				// here, whereas a standard XMPP server answers a vCard get with the stored vCard
				// and a request it does not support with an error.
				send("<iq type='result' id='" + id + "'/>");
			}
		}

		private void roster(El el, El query, String id) {
			if ("set".equals(el.attr("type"))) {
				// adding a contact: the subscribe presence that follows carries the request
				El item = query.child("item");
				send("<iq type='result' id='" + id + "'/>");
				String other = item == null ? null : accountOf(item.attr("jid"));
				if (other != null && store.account(other) != null && !account.friends.contains(other)) {
					send("<iq type='set' id='push" + store.newId() + "'><query xmlns='jabber:iq:roster'><item jid='"
							+ esc(jidOf(other)) + "' name='" + esc(store.account(other).nick) + "' subscription='none' ask='subscribe'/></query></iq>");
				}
				return;
			}
			String ver = String.valueOf(account.rosterVersion);
			if (ver.equals(query.attr("ver"))) {
				send("<iq type='result' id='" + id + "'/>");
			} else {
				StringBuilder sb = new StringBuilder("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:roster' ver='" + ver + "'>");
				synchronized (store) {
					for (String friend : account.friends) {
						Store.Account f = store.account(friend);
						sb.append("<item jid='").append(esc(jidOf(friend))).append("' name='").append(esc(f.nick)).append("' subscription='both'/>");
					}
				}
				send(sb.append("</query></iq>").toString());
			}
			// the first list after the login presence brings the contacts' presences
			if (loggedIn && !rosterSent) {
				contactPresences();
			}
			rosterSent = true;
		}

		/** The presences of the contacts who show online, the notice that they are all sent, then the stanzas kept. */
		private void contactPresences() {
			StringBuilder burst = new StringBuilder();
			for (String friend : account.friends) {
				Session theirs = online.get(friend);
				if (theirs != null && theirs.loggedIn && !"offline".equals(theirs.show) && !"invisible".equals(theirs.show)) {
					burst.append(theirs.presenceStanza());
				}
			}
			send(burst.toString());
			send("<presence from='" + COMPONENT + "'><x xmlns='" + NS_CONTACTS + "' type='"
					+ (account.friends.isEmpty() ? "nocontact" : "endcontactsend") + "'/></presence>");
			List<String> kept = offline.remove(account.email);
			if (kept != null) {
				for (String stanza : kept) {
					send(stanza);
				}
			}
		}

		private void presence(El el) {
			String type = el.attr("type"), to = el.attr("to");
			if (account == null) {
				return;
			}
			if (to == null || to.equals(COMPONENT)) {
				if ("unavailable".equals(type)) {
					goOffline();
				} else if (type == null || "available".equals(type)) {
					ownPresence(el);
				}
				return;
			}
			String other = accountOf(to);
			Store.Account them = store.account(other);
			if (them == null || them == account) {
				return;
			}
			String from = esc(jidOf(account.email));
			if ("subscribe".equals(type)) {
				if (account.friends.contains(them.email)) {
					return;
				}
				synchronized (store) {
					them.requests.add(account.email);
				}
				deliver(them.email, "<presence type='subscribe' from='" + from + "'/>");
			} else if ("subscribed".equals(type)) {
				if (account.requests.contains(them.email)) {
					store.befriend(account.email, them.email);
					pushItem(account, them, "both");
					pushItem(them, account, "both");
					deliver(them.email, "<presence type='subscribed' from='" + from + "'/>");
					exchangePresence(them);
				}
			} else if ("unsubscribed".equals(type)) {
				synchronized (store) {
					account.requests.remove(them.email);
				}
				deliver(them.email, "<presence type='unsubscribed' from='" + from + "'/>");
			} else if ("unsubscribe".equals(type)) {
				store.unfriend(account.email, them.email);
				pushItem(account, them, "remove");
				pushItem(them, account, "remove");
				deliver(them.email, "<presence type='unavailable' from='" + from + "'/>");
			}
		}

		private void pushItem(Store.Account owner, Store.Account item, String subscription) {
			deliver(owner.email, "<iq type='set' id='push" + store.newId() + "'><query xmlns='jabber:iq:roster' ver='" + owner.rosterVersion
					+ "'><item jid='" + esc(jidOf(item.email)) + "' name='" + esc(item.nick) + "' subscription='" + subscription + "'/></query></iq>");
		}

		private void exchangePresence(Store.Account them) {
			Session theirs = online.get(them.email);
			if (theirs != null && theirs.loggedIn) {
				send(theirs.presenceStanza());
				theirs.send(presenceStanza());
			}
		}

		/** A login presence or a change of one's show, label, nickname or photo. */
		private void ownPresence(El el) {
			show = el.childText("show");
			String status = el.childText("status");
			El update = el.childNs(NS_UPDATE);
			if (el.childNs(NS_VERSION) != null) {
				clientVersion = el.childNs(NS_VERSION).childText("version");
			}
			synchronized (store) {
				if (status != null) {
					account.label = status.equals(" ") ? "" : status;
				}
				if (update != null && update.childText("nickname") != null) {
					account.nick = update.childText("nickname").equals(" ") ? "" : update.childText("nickname");
				}
			}
			boolean first = !loggedIn;
			loggedIn = true;
			componentPresence();
			if (first) {
				StringBuilder requests = new StringBuilder();
				for (String asker : account.requests) {
					requests.append("<presence type='subscribe' from='").append(esc(jidOf(asker))).append("'/>");
				}
				send(requests.toString());
				// the contacts' presences follow the contact list: now if it went out, else once the client asks for it
				if (rosterSent) {
					contactPresences();
				}
			}
			broadcast("offline".equals(show) || "invisible".equals(show) ? unavailableStanza() : presenceStanza());
		}

		/** The gateway's presence to the user: one's own label, nickname and photo. */
		private void componentPresence() {
			StringBuilder sb = new StringBuilder("<presence from='" + COMPONENT + "' to='" + fullJid() + "'>");
			sb.append("<status>").append(esc(account.label.isEmpty() ? " " : account.label)).append("</status>");
			sb.append("<x xmlns='" + NS_UPDATE + "'><nickname>").append(esc(account.nick)).append("</nickname></x>");
			if (account.avatar != null) {
				sb.append("<x xmlns='" + NS_PHOTO + "'><url>").append(esc(account.avatar)).append("</url></x>");
			}
			send(sb.append("</presence>").toString());
		}

		String presenceStanza() {
			StringBuilder sb = new StringBuilder("<presence from='" + esc(jidOf(account.email)) + "/" + esc(resource) + "'>");
			if (show != null && !show.isEmpty()) {
				sb.append("<show>").append(esc(show)).append("</show>");
			}
			sb.append("<status>").append(esc(account.label.isEmpty() ? " " : account.label)).append("</status>");
			sb.append("<x xmlns='" + NS_UPDATE + "'><nickname>").append(esc(account.nick)).append("</nickname></x>");
			if (account.avatar != null) {
				sb.append("<x xmlns='" + NS_PHOTO + "'><url>").append(esc(account.avatar)).append("</url></x>");
			}
			return sb.append("</presence>").toString();
		}

		private String unavailableStanza() {
			return "<presence type='unavailable' from='" + esc(jidOf(account.email)) + "/" + esc(resource) + "'/>";
		}

		private void broadcast(String stanza) {
			for (String friend : account.friends) {
				Session theirs = online.get(friend);
				if (theirs != null && theirs.loggedIn) {
					theirs.send(stanza);
				}
			}
		}

		private void goOffline() {
			if (account != null && online.remove(account.email, this) && loggedIn) {
				broadcast(unavailableStanza());
			}
			loggedIn = false;
		}

		private void message(El el) {
			if (account == null) {
				return;
			}
			String id = el.attr("id"), other = accountOf(el.attr("to"));
			Store.Account them = store.account(other);
			boolean ok = them != null && account.friends.contains(them.email);
			if (ok) {
				String from = esc(jidOf(account.email) + "/" + resource);
				El file = el.childNs(sendFileNamespace);
				String hash = file == null ? null : (file.attr("hash") != null ? file.attr("hash") : file.text.trim());
				if (file != null) {
					byte[] data;
					synchronized (store) {
						data = store.files.get(hash);
					}
					ok = data != null;
					if (ok) {
						deliver(them.email, "<message type='chat' id='" + esc(id) + "' from='" + from + "'><" + recvFileElement + " xmlns='"
								+ recvFileNamespace + "' url='" + esc(store.fileUrl(hash)) + "' image='true' hash='" + esc(hash)
								+ "' length='" + data.length + "'/></message>");
					}
				} else {
					deliver(them.email, "<message type='chat' id='" + esc(id) + "' from='" + from + "'><body>" + esc(el.childText("body"))
							+ "</body></message>");
				}
			}
			if (id != null) {
				send("<message from='" + COMPONENT + "' to='" + fullJid() + "'><" + feedbackElement + " xmlns='" + feedbackNamespace
						+ "' msgid='" + esc(id) + "' success='" + ok + "'/></message>");
			}
		}
	}
}
