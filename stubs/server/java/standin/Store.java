/*
 * Stand-in data for the app's two servers (the HTTP JSON API and the XMPP gateway), which can't be had.
 * One in-memory store serves both, so the password the API checks is the one the XMPP login checks.
 * It is seeded from stubs/server/seed.json.
 */
package standin;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class Store {

	public static class Account {
		public String email, password, nick, label = "", gender, birthday, avatar;
		/** where the account was last seen */
		public double lat, lng;
		public final Set<String> friends = new LinkedHashSet<String>();
		/** who asked this account to be friends, waiting for an answer */
		public final Set<String> requests = new LinkedHashSet<String>();
		public final List<String> tags = new ArrayList<String>();
		public final String[] images = new String[4];
		public int rosterVersion = 1;
		public String sinaToken;
		public long sinaExpires;
		/** whether the account uses the app (a messenger-only account does not, and can be invited) */
		public boolean appUser = true;
		/** who invited this account to the app */
		public final Set<String> invitedBy = new LinkedHashSet<String>();
	}

	public static class Venue {
		public int id, category;
		public String name, address, icon;
		public double lat, lng;
		public String[] phone;
	}

	public static class Post {
		public int id, venue;
		public String actor, content, image, time;
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Comment {
		public int id;
		public String actor, content, replyTo, time;
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<Integer, Venue> venues = new LinkedHashMap<Integer, Venue>();
	public final List<Post> posts = new ArrayList<Post>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final List<String[]> feedback = new ArrayList<String[]>();
	/** the installation source each device (by its token) registered with */
	public final Map<String, String> installations = new LinkedHashMap<String, String>();
	public final List<String> suggestedTags = new ArrayList<String>();
	public JsonNode seed;
	/** the address the API serves files at, e.g. http://127.0.0.1:8080 */
	public volatile String baseUrl = "";
	public volatile String xmppHost = "127.0.0.1";
	public volatile int xmppPort;
	private int nextId = 1000;

	public static Store load(File seedFile) throws Exception {
		Store store = new Store();
		JsonNode seed = new ObjectMapper().readTree(seedFile);
		store.seed = seed;
		for (JsonNode a : seed.get("accounts")) {
			Account account = new Account();
			account.email = a.get("email").getTextValue().toLowerCase();
			account.password = a.get("password").getTextValue();
			account.nick = a.get("nick").getTextValue();
			account.label = a.path("label").getTextValue() == null ? "" : a.path("label").getTextValue();
			account.gender = a.path("gender").getTextValue();
			account.birthday = a.path("birthday").getTextValue();
			account.lat = a.path("lat").getDoubleValue();
			account.lng = a.path("lng").getDoubleValue();
			account.appUser = a.path("app_user").getBooleanValue() || a.path("app_user").isMissingNode();
			for (JsonNode t : a.path("tags")) {
				account.tags.add(t.getTextValue());
			}
			store.accounts.put(account.email, account);
		}
		for (JsonNode pair : seed.get("friends")) {
			store.befriend(pair.get(0).getTextValue(), pair.get(1).getTextValue());
		}
		for (JsonNode v : seed.get("venues")) {
			Venue venue = new Venue();
			venue.id = v.get("id").getIntValue();
			venue.name = v.get("name").getTextValue();
			venue.address = v.get("address").getTextValue();
			venue.lat = v.get("lat").getDoubleValue();
			venue.lng = v.get("lng").getDoubleValue();
			venue.category = v.get("category").getIntValue();
			List<String> phones = new ArrayList<String>();
			for (JsonNode p : v.path("phone")) {
				phones.add(p.getTextValue());
			}
			venue.phone = phones.toArray(new String[0]);
			store.venues.put(venue.id, venue);
		}
		for (JsonNode p : seed.get("posts")) {
			store.addPost(p.get("actor").getTextValue(), p.get("content").getTextValue(), p.path("venue").getIntValue(), null);
		}
		for (JsonNode t : seed.path("suggested_tags")) {
			store.suggestedTags.add(t.getTextValue());
		}
		return store;
	}

	public synchronized Account account(String email) {
		return email == null ? null : accounts.get(email.toLowerCase());
	}

	/** The account whose e-mail and password match, or null. */
	public synchronized Account authenticate(String email, String password) {
		Account account = account(email);
		return account != null && account.password.equals(password) ? account : null;
	}

	public synchronized void befriend(String a, String b) {
		account(a).friends.add(b.toLowerCase());
		account(b).friends.add(a.toLowerCase());
		account(a).requests.remove(b.toLowerCase());
		account(b).requests.remove(a.toLowerCase());
		account(a).rosterVersion++;
		account(b).rosterVersion++;
	}

	public synchronized void unfriend(String a, String b) {
		account(a).friends.remove(b.toLowerCase());
		account(b).friends.remove(a.toLowerCase());
		account(a).rosterVersion++;
		account(b).rosterVersion++;
	}

	public synchronized int newId() {
		return nextId++;
	}

	public synchronized Post addPost(String actor, String content, int venue, String image) {
		Post post = new Post();
		post.id = newId();
		post.actor = actor.toLowerCase();
		post.content = content;
		post.venue = venue;
		post.image = image;
		post.time = now();
		posts.add(0, post);
		return post;
	}

	public synchronized Post post(int id) {
		for (Post post : posts) {
			if (post.id == id) {
				return post;
			}
		}
		return null;
	}

	/** Keeps the bytes and returns the hash they are served under (baseUrl + "/files/" + hash). */
	public synchronized String putFile(byte[] data) {
		String hash = hex("SHA-1", data);
		files.put(hash, data);
		return hash;
	}

	public String fileUrl(String hash) {
		return baseUrl + "/files/" + hash;
	}

	public static String hex(String algorithm, byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}
}
