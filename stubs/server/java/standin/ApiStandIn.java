/*
 * Stand-in for the app's HTTP JSON API, which can't be had: every endpoint a class of the app calls,
 * under /msn/0/, on loopback, over the in-memory Store. Basic auth on every call; replies are text/json
 * with a Content-Length (user/checkin answers text/html), errors follow the app's conventions
 * (401, or 4xx with {"errmsg": ...}). POST bodies are multipart/form-data, as the app sends them.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiStandIn {

	static final String PREFIX = "/msn/0/";
	private static final int PAGE_SIZE = 50;

	private final Store store;
	/** told of each new comment, so that the post's author gets a reminder */
	java.util.function.BiConsumer<Store.Post, Store.Comment> onComment = (post, comment) -> { };
	private final ObjectMapper json = new ObjectMapper();
	private HttpServer server;

	public ApiStandIn(Store store) {
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		int bound = server.getAddress().getPort();
		store.baseUrl = "http://127.0.0.1:" + bound;
		return bound;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The custom server host the app is pointed at: host, port and the /msn path prefix. */
	public String customHost() {
		return "127.0.0.1:" + server.getAddress().getPort() + "/msn";
	}

	static class Reply extends Exception {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			super(null, null, false, false);
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/files/")) {
				reply = file(path.substring("/files/".length()));
			} else if (path.startsWith("/sina/")) {
				reply = sina(ex);
			} else if (path.startsWith(PREFIX)) {
				Map<String, Object> params = params(ex);
				// the splash asks for the version before anyone has signed in
				Store.Account me = path.equals(PREFIX + "version") ? null : authorize(ex);
				String[] seg = path.substring(PREFIX.length()).split("/");
				for (int i = 0; i < seg.length; i++) {
					seg[i] = URLDecoder.decode(seg[i], "UTF-8");
				}
				reply = ok(route(ex.getRequestMethod(), seg, params, me));
			} else {
				reply = new Reply(404, "text/plain", "not found".getBytes());
			}
		} catch (Reply r) {
			reply = r;
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Store.Account authorize(HttpExchange ex) throws Reply {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			Store.Account account = pair.length == 2 ? store.authenticate(pair[0], pair[1]) : null;
			if (account != null) {
				return account;
			}
		}
		throw new Reply(401, "text/plain", "unauthorized".getBytes());
	}

	private Reply ok(Object body) throws IOException {
		if (body instanceof Reply) {
			return (Reply) body;
		}
		return new Reply(200, "text/json; charset=utf-8", json.writeValueAsBytes(body == null ? new HashMap<String, Object>() : body));
	}

	private static Reply error(int code, String message) {
		return new Reply(code, "text/json; charset=utf-8", ("{\"errmsg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private Object route(String method, String[] s, Map<String, Object> p, Store.Account me) throws Exception {
		boolean post = "POST".equals(method);
		String path = String.join("/", s);
		switch (path) {
		case "xmpp/dispatch":
			return map("server", store.xmppHost, "port", store.xmppPort);
		case "client/register":
		case "feedback":
			if (path.equals("feedback")) {
				store.feedback.add(new String[] { me.email, text(p, "type"), text(p, "title"), text(p, "content") });
			} else {
				synchronized (store) {
					store.installations.put(text(p, "token"), text(p, "client_source"));
				}
			}
			return null;
		case "multi":
			return map("/0/version", version(versionAsked(p)), "/0/user/genders", map("genders", genders()),
					"/0/venue/categories", map("venue_categories", categories()));
		case "version":
			return version(text(p, "version"));
		case "Android/app_propose":
			return paged(apps(), p, "apps");
		case "sync/sina_weibo/share":
			return shareToSina(me, p);
		case "stream":
			return paged(streamFor(me, null), p, "stream");
		case "stream/refresh":
			return map("refresh", newerThan(streamFor(me, null), text(p, "end")));
		case "user/tag/suggested":
			return map("tag_names", store.suggestedTags);
		case "user/tag/add":
		case "user/tag/delete":
			synchronized (store) {
				me.tags.remove(text(p, "tag"));
				if (path.endsWith("add")) {
					me.tags.add(text(p, "tag"));
				}
				return map("tag_names", new ArrayList<String>(me.tags));
			}
		case "user/me":
			return userDetail(me, me);
		case "user/profile":
			return post ? updateProfile(me, p) : profile(me);
		case "user/image":
			return post ? putUserImage(me, p) : map("images", userImages(me));
		case "user/search":
			return paged(searchUsers(me, text(p, "gender"), location(p)), p, "users");
		case "user/checkin":
			return checkin(me, p);
		case "user/uploadfile":
			byte[] file = (byte[]) p.get("file");
			return map("file_hash", store.putFile(file), "file_type", "image/jpeg", "expires_in", 86400);
		case "venue/search":
			return searchVenues(p, text(p, "keyword"), text(p, "category_id"), text(p, "radius"));
		case "venue/list":
			return searchVenues(p, null, null, null);
		case "query-latlng":
			return queryLatLng(p);
		}
		if (s.length == 3 && s[0].equals("stream") && s[2].equals("comments")) {
			// a reply names the comment it answers: it joins that comment's thread
			int id = Integer.parseInt(s[1]);
			Store.Post item = store.post(id) != null ? store.post(id) : postOfComment(id);
			if (item == null) {
				throw error(404, "no such stream item");
			}
			return post ? comment(me, item, text(p, "content"), text(p, "reply_to")) : comments(me, item, p);
		}
		if (s.length == 3 && s[0].equals("user") && s[2].equals("4f_friends")) {
			Store.Account who = user(me, s[1]);
			List<String> users = new ArrayList<String>();
			for (String friend : who.friends) {
				if (store.account(friend) != null && store.account(friend).appUser) {
					users.add(friend);
				}
			}
			return map("friends", users);
		}
		if (s.length == 3 && s[0].equals("user") && s[2].equals("profile")) {
			return homePage(me, user(me, s[1]), p);
		}
		if (s.length == 3 && s[0].equals("user") && s[2].equals("badges")) {
			return map("pages", badges(user(me, s[1])));
		}
		if (s.length == 3 && s[0].equals("user") && s[1].equals("invite")) {
			Store.Account who = store.account(s[2]);
			if (who == null) {
				throw error(404, "no such user");
			}
			synchronized (store) {
				who.invitedBy.add(me.email);
			}
			return homePage(me, who, p);
		}
		if (s.length == 2 && s[0].equals("user")) {
			return userDetail(me, user(me, s[1]));
		}
		if (s.length == 2 && s[0].equals("venue")) {
			return venueDetail(me, Integer.parseInt(s[1]), p);
		}
		throw error(404, "unknown method " + path);
	}

	private Store.Account user(Store.Account me, String email) throws Reply {
		Store.Account who = email.equals("me") ? me : store.account(email);
		if (who == null) {
			throw error(404, "no such user");
		}
		return who;
	}

	// ---- version and startup data

	private static String versionAsked(Map<String, Object> p) throws IOException {
		Object part = p.get("/0/version");
		if (part == null) {
			return null;
		}
		JsonNode node = new ObjectMapper().readTree(part.toString());
		return node.path("version").getTextValue();
	}

	private Map<String, Object> version(String current) {
		return version(store, current);
	}

	/** The latest release as the version query answers it, for a client of the given version. */
	static Map<String, Object> version(Store store, String current) {
		JsonNode latest = store.seed.get("latest_version");
		String name = latest.get("version").getTextValue();
		byte[] apk = latest.get("apk_text").getTextValue().getBytes(StandardCharsets.UTF_8);
		String hash = store.putFile(apk);
		return map("up_to_date", current != null && compareVersions(current, name) >= 0, "version", name,
				"title", latest.get("title").getTextValue(), "text", latest.get("text").getTextValue(),
				"mandatory", latest.get("mandatory").getBooleanValue(), "remind_count", latest.get("remind_count").getIntValue(),
				"update_url", store.fileUrl(hash), "verify_code", Store.hex("MD5", apk));
	}

	/** The recommended apps, each icon a PNG square of the app's colour, served as a file like any other. */
	private List<Object> apps() throws IOException {
		return withIcons(listOf(store.seed.path("apps")));
	}

	/** Each entry's icon_color becomes its icon, a PNG square of that colour. */
	@SuppressWarnings("unchecked")
	private List<Object> withIcons(List<Object> apps) {
		for (Object app : apps) {
			Map<String, Object> fields = (Map<String, Object>) app;
			Object color = fields.remove("icon_color");
			fields.put("icon", color == null ? null : store.fileUrl(store.putFile(icon(color.toString()))));
		}
		return apps;
	}

	private static byte[] icon(String color) {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (u != v) {
				return u < v ? -1 : 1;
			}
		}
		return 0;
	}

	private List<Object> genders() {
		return withIcons(listOf(store.seed.get("genders")));
	}

	private List<Object> categories() {
		return listOf(store.seed.get("venue_categories"));
	}

	// ---- stream

	private List<Map<String, Object>> streamFor(Store.Account me, Integer venue) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Store.Post post : store.posts) {
				boolean visible = venue != null ? post.venue == venue
						: post.actor.equals(me.email) || me.friends.contains(post.actor);
				if (visible) {
					items.add(streamItem(post));
				}
			}
		}
		return items;
	}

	private Map<String, Object> streamItem(Store.Post post) {
		Store.Account actor = store.account(post.actor);
		List<Object> title = new ArrayList<Object>();
		title.add(map("dest", "user", "arg", actor.email, "data", actor.nick));
		Store.Venue venue = store.venues.get(post.venue);
		if (venue != null) {
			title.add(map("data", " @ "));
			title.add(map("dest", "venue", "arg", String.valueOf(venue.id), "data", venue.name));
		}
		// each http(s) link of the text is a link of the title
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://\\S+").matcher(post.content == null ? "" : post.content);
		while (link.find()) {
			title.add(map("data", " "));
			title.add(map("dest", "url", "arg", link.group(), "data", link.group()));
		}
		Map<String, Object> item = map("mark", post.id, "comment", map("arg", String.valueOf(post.id), "data", String.valueOf(post.comments.size())),
				"actor", map("arg", actor.email, "data", actor.nick), "icon", map("arg", actor.email, "data", actor.avatar),
				"content", post.content, "time", post.time, "day", post.time.substring(0, 10), "title", title,
				"presence", 1);
		if (post.image != null) {
			item.put("image", map("small_url", post.image, "medium_url", post.image, "large_url", post.image, "type", "checkin"));
		}
		return item;
	}

	private boolean newerThan(List<Map<String, Object>> items, String mark) {
		return mark != null && !items.isEmpty() && (Integer) items.get(0).get("mark") > Integer.parseInt(mark);
	}

	/**
	 * Pages a newest-first list by its marks: "start" asks for what is older than that mark (the next page);
	 * a refresh gives "end", the newest mark it holds, and gets the first page again (the app replaces its
	 * list with it) with "count" telling how many items are newer than that mark. The reply's start and end
	 * marks are its newest and oldest item.
	 */
	private Map<String, Object> paged(List<?> all, Map<String, Object> p, String key) {
		String older = text(p, "start"), newer = text(p, "end");
		int size = PAGE_SIZE;
		for (String name : new String[] { "count", "page_size", "size" }) {
			if (text(p, name) != null) {
				size = Integer.parseInt(text(p, name));
			}
		}
		List<Object> page = new ArrayList<Object>();
		int newOnes = 0;
		boolean more = false;
		for (int i = 0; i < all.size(); i++) {
			Object item = all.get(i);
			int mark = markOf(item, i);
			if (older != null && mark >= Integer.parseInt(older)) {
				continue;
			}
			if (page.size() == size) {
				more = true;
				break;
			}
			page.add(item);
			if (newer == null || mark > Integer.parseInt(newer)) {
				newOnes++;
			}
		}
		Map<String, Object> ret = map(key, page, "count", newOnes, "has_more", more);
		if (!page.isEmpty()) {
			ret.put("start", String.valueOf(markOf(page.get(0), all.indexOf(page.get(0)))));
			ret.put("end", String.valueOf(markOf(page.get(page.size() - 1), all.indexOf(page.get(page.size() - 1)))));
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	private static int markOf(Object item, int index) {
		if (item instanceof Map && ((Map<String, Object>) item).get("mark") instanceof Integer) {
			return (Integer) ((Map<String, Object>) item).get("mark");
		}
		return Integer.MAX_VALUE - index;
	}

	private Object comments(Store.Account me, Store.Post post, Map<String, Object> p) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (int i = post.comments.size() - 1; i >= 0; i--) {
				list.add(commentItem(post.comments.get(i)));
			}
		}
		Map<String, Object> ret = paged(list, p, "comments");
		// a thread's count is its number of comments, which the thread shows
		ret.put("count", list.size());
		// the item itself only when asked for (a thread opened by its id alone)
		if ("true".equals(text(p, "stream"))) {
			ret.put("stream", streamItem(post));
		}
		return ret;
	}

	private Store.Post postOfComment(int id) {
		synchronized (store) {
			for (Store.Post post : store.posts) {
				for (Store.Comment c : post.comments) {
					if (c.id == id) {
						return post;
					}
				}
			}
		}
		return null;
	}

	private Map<String, Object> commentItem(Store.Comment c) {
		Store.Account actor = store.account(c.actor);
		List<Object> title = new ArrayList<Object>();
		title.add(map("dest", "user", "arg", actor.email, "data", actor.nick));
		if (c.replyTo != null) {
			title.add(map("data", " > " + c.replyTo));
		}
		return map("mark", c.id, "update_id", c.id, "actor", map("arg", actor.email, "data", actor.nick),
				"icon", map("arg", actor.email, "data", actor.avatar), "content", c.content, "time", c.time,
				"title", title, "presence", 1);
	}

	private Object comment(Store.Account me, Store.Post post, String content, String replyTo) throws Reply {
		if (content == null || content.trim().isEmpty()) {
			throw error(400, "empty comment");
		}
		Store.Comment c = new Store.Comment();
		synchronized (store) {
			c.id = store.newId();
			c.actor = me.email;
			c.content = content;
			c.replyTo = replyTo;
			c.time = Store.now();
			post.comments.add(c);
		}
		onComment.accept(post, c);
		return commentItem(c);
	}

	private Object checkin(Store.Account me, Map<String, Object> p) throws Reply {
		String content = text(p, "content");
		byte[] image = (byte[]) p.get("image");
		if ((content == null || content.isEmpty()) && image == null) {
			throw error(400, "nothing to post");
		}
		String venue = text(p, "venue_id");
		if (venue != null && !store.venues.containsKey(Integer.parseInt(venue))) {
			throw error(404, "no such venue");
		}
		Store.Post post = store.addPost(me.email, content, venue == null ? 0 : Integer.parseInt(venue),
				image == null ? null : store.fileUrl(store.putFile(image)));
		return new Reply(200, "text/html; charset=utf-8",
				("<html><body>checked in: " + post.id + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---- users

	private Map<String, Object> userDetail(Store.Account me, Store.Account who) {
		List<Object> images = new ArrayList<Object>();
		for (String url : who.images) {
			if (url != null) {
				images.add(map("small_url", url, "large_url", url));
			}
		}
		String age = who.birthday == null ? null
				: String.valueOf(java.time.Period.between(java.time.LocalDate.parse(who.birthday), java.time.LocalDate.now()).getYears());
		return map("email", who.email, "name", who.nick, "icon", who.avatar, "gender", who.gender, "age", age, "images", images,
				"tag_names", new ArrayList<String>(who.tags), "relationship", relationship(me, who), "presence", "ONLINE",
				"update_count", countPosts(who), "badge_count", ((List<?>) ((Map<?, ?>) badges(who).get(0)).get("badges")).size());
	}

	private String relationship(Store.Account me, Store.Account who) {
		return me == who ? "self" : me.friends.contains(who.email) ? "friend" : "none";
	}

	private int countPosts(Store.Account who) {
		int n = 0;
		synchronized (store) {
			for (Store.Post post : store.posts) {
				n += post.actor.equals(who.email) ? 1 : 0;
			}
		}
		return n;
	}

	private Object homePage(Store.Account me, Store.Account who, Map<String, Object> p) {
		List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
		Map<String, Object> lastCheckin = map("title", new ArrayList<Object>(), "time", "", "distance", "");
		for (Map<String, Object> item : streamFor(who, null)) {
			if (((Map<?, ?>) item.get("actor")).get("arg").equals(who.email)) {
				own.add(item);
			}
		}
		synchronized (store) {
			for (Store.Post post : store.posts) {
				Store.Venue venue = store.venues.get(post.venue);
				if (post.actor.equals(who.email) && venue != null) {
					List<Object> title = new ArrayList<Object>();
					title.add(map("dest", "venue", "arg", String.valueOf(venue.id), "data", venue.name));
					lastCheckin = map("title", title, "time", post.time, "distance", distance(p, venue));
					break;
				}
			}
		}
		boolean friend = me == who || me.friends.contains(who.email);
		Map<String, Object> ret = paged(friend ? own : new ArrayList<Object>(), p, "stream");
		ret.putAll(map("email", who.email, "nick", who.nick, "personal_status", who.label, "avatar", who.avatar,
				"is_sifang_user", who.appUser, "presence", "ONLINE", "last_checkin", lastCheckin));
		return ret;
	}

	/** Everyone else of the gender, each with the distance from where the request was made. */
	private List<Object> searchUsers(Store.Account me, String gender, double[] here) {
		List<Object> users = new ArrayList<Object>();
		synchronized (store) {
			for (Store.Account who : store.accounts.values()) {
				if (who != me && (gender == null || gender.equals(who.gender))) {
					Map<String, Object> user = userDetail(me, who);
					user.put("distance", Math.round(meters(here, who.lat, who.lng)) + "m");
					users.add(user);
				}
			}
		}
		return users;
	}

	private Object profile(Store.Account me) {
		List<Object> genders = new ArrayList<Object>();
		for (JsonNode g : store.seed.get("genders")) {
			String key = g.get("key").getTextValue();
			genders.add(map("key", key, "text", g.get("text").getTextValue(), "value", key.equals(me.gender)));
		}
		List<Object> images = new ArrayList<Object>();
		for (String url : me.images) {
			if (url != null) {
				images.add(map("url", url));
			}
		}
		return map("birthday", me.birthday, "gender", genders, "tag_names", new ArrayList<String>(me.tags), "images", images);
	}

	private Object updateProfile(Store.Account me, Map<String, Object> p) {
		synchronized (store) {
			if (text(p, "gender") != null) {
				me.gender = text(p, "gender");
			}
			if (text(p, "birthday") != null) {
				me.birthday = text(p, "birthday");
			}
			for (int i = 0; i < 4; i++) {
				if (p.get("image" + i) instanceof byte[]) {
					me.images[i] = store.fileUrl(store.putFile((byte[]) p.get("image" + i)));
				}
			}
		}
		return profile(me);
	}

	private List<Object> userImages(Store.Account me) {
		List<Object> images = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			if (me.images[i] != null) {
				images.add(map("position", i, "urls", map("small_url", me.images[i], "large_url", me.images[i])));
			}
		}
		return images;
	}

	private Object putUserImage(Store.Account me, Map<String, Object> p) throws Reply {
		int position = Integer.parseInt(text(p, "position"));
		if (position < 0 || position > 3 || !(p.get("image") instanceof byte[])) {
			throw error(400, "bad image");
		}
		String url = store.fileUrl(store.putFile((byte[]) p.get("image")));
		me.images[position] = url;
		return map("position", position, "urls", map("small_url", url, "large_url", url));
	}

	/** The badges earned, each with its icon and its page, which says what earned it. */
	private List<Object> badges(Store.Account who) {
		List<Object> badges = new ArrayList<Object>();
		int posts = countPosts(who);
		for (JsonNode b : store.seed.get("badges")) {
			if (posts >= b.get("posts").getIntValue()) {
				String name = b.get("name").getTextValue(), page = "badge-" + b.get("posts").getIntValue();
				synchronized (store) {
					store.files.put(page, ("<html><body><h1>" + name + "</h1><p>Earned with " + b.get("posts").getIntValue()
							+ " post(s).</p></body></html>").getBytes(StandardCharsets.UTF_8));
				}
				badges.add(map("name", name, "icon", store.fileUrl(store.putFile(icon(b.get("icon_color").getTextValue()))),
						"prize_url", store.fileUrl(page)));
			}
		}
		List<Object> pages = new ArrayList<Object>();
		pages.add(map("title", who.nick, "badges", badges));
		return pages;
	}

	// ---- venues and location

	private Object searchVenues(Map<String, Object> p, String keyword, String category, String radius) throws Reply {
		double[] here = location(p);
		if (here == null) {
			throw error(400, "location needed");
		}
		// the radius is in kilometres (the app offers 0.5, 1.0 and 3.0)
		double limit = radius == null ? Double.MAX_VALUE : Double.parseDouble(radius) * 1000;
		List<Object> venues = new ArrayList<Object>();
		List<Store.Venue> found = new ArrayList<Store.Venue>();
		synchronized (store) {
			for (Store.Venue v : store.venues.values()) {
				if ((keyword == null || v.name.toLowerCase().contains(keyword.toLowerCase()))
						&& (category == null || Integer.parseInt(category) == v.category)
						&& meters(here, v) <= limit) {
					found.add(v);
				}
			}
		}
		found.sort((a, b) -> Double.compare(meters(here, a), meters(here, b)));
		for (Store.Venue v : found) {
			venues.add(venueHeader(v, here));
		}
		Map<String, Object> ret = paged(venues, p, "venues");
		ret.put("location", String.format("%.4f, %.4f", here[0], here[1]));
		return ret;
	}

	private Map<String, Object> venueHeader(Store.Venue v, double[] here) {
		String lastPoster = null, lastContent = null;
		List<Object> visitors = new ArrayList<Object>();
		synchronized (store) {
			for (Store.Post post : store.posts) {
				if (post.venue == v.id) {
					Store.Account actor = store.account(post.actor);
					if (lastPoster == null) {
						lastPoster = actor.nick;
						lastContent = post.content;
					}
					visitors.add(map("avatar", actor.avatar));
				}
			}
		}
		return map("id", v.id, "name", v.name, "address", v.address, "phone", v.phone, "icon", v.icon,
				"distance", Math.round(meters(here, v)) + "m", "last_poster", lastPoster, "last_content", lastContent,
				"visitors_title", visitors.size() + " visitors", "visitors", visitors);
	}

	private Object venueDetail(Store.Account me, int id, Map<String, Object> p) throws Reply {
		Store.Venue v = store.venues.get(id);
		if (v == null) {
			throw error(404, "no such venue");
		}
		List<Map<String, Object>> stream = streamFor(me, id);
		Map<String, Object> ret = paged(stream, p, "stream");
		ret.putAll(map("id", v.id, "name", v.name, "address", v.address, "lat", v.lat, "lng", v.lng,
				"phone", v.phone, "icon", v.icon, "count", String.valueOf(stream.size())));
		return ret;
	}

	private static double[] location(Map<String, Object> p) {
		String lat = text(p, "lat") != null ? text(p, "lat") : text(p, "latitude");
		String lng = text(p, "lng") != null ? text(p, "lng") : text(p, "longitude");
		return lat == null || lng == null ? null : new double[] { Double.parseDouble(lat), Double.parseDouble(lng) };
	}

	private static String distance(Map<String, Object> p, Store.Venue v) {
		double[] here = location(p);
		return here == null ? "" : Math.round(meters(here, v)) + "m";
	}

	static double meters(double[] here, Store.Venue v) {
		return meters(here, v.lat, v.lng);
	}

	static double meters(double[] here, double lat, double lng) {
		double r = 6371000, dLat = Math.toRadians(lat - here[0]), dLng = Math.toRadians(lng - here[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(here[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Looks the cell towers of the request up in the seed's tower table. */
	private Object queryLatLng(Map<String, Object> p) throws Exception {
		JsonNode data = json.readTree(text(p, "data"));
		for (JsonNode cell : data.path("cell_towers")) {
			for (JsonNode known : store.seed.path("cell_towers")) {
				if (known.get("cell_id").equals(cell.get("cell_id"))
						&& known.get("location_area_code").equals(cell.get("location_area_code"))) {
					return map("lat", known.get("lat").getDoubleValue(), "lng", known.get("lng").getDoubleValue());
				}
			}
		}
		throw error(404, "location unknown");
	}

	// ---- Sina Weibo share step

	private Object shareToSina(Store.Account me, Map<String, Object> p) {
		String token = text(p, "token");
		boolean valid = token != null && token.equals(me.sinaToken) && me.sinaExpires > System.currentTimeMillis() / 1000;
		if (!valid) {
			return map("success", false, "auth_url", store.baseUrl + "/sina/authorize?account=" + me.email
					+ "&redirect_uri=" + store.baseUrl + "/sina/done");
		}
		store.addPost(me.email, text(p, "message"), 0, null);
		return map("success", true);
	}

	/** The authorisation page: it grants a token and sends the browser to the redirect URI with it. */
	private Reply sina(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			String[] pair = kv.split("=", 2);
			q.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		// Grants a token at once for the account named in the query, with no sign-in or approval
		// page, unlike Sina Weibo's OAuth authorize endpoint, where the user signs in and approves
		// the app first.
		if (ex.getRequestURI().getPath().equals("/sina/authorize")) {
			Store.Account account = store.account(q.get("account"));
			if (account == null) {
				return new Reply(404, "text/plain", "no such account".getBytes());
			}
			account.sinaToken = Store.hex("SHA-1", (account.email + System.nanoTime()).getBytes());
			account.sinaExpires = System.currentTimeMillis() / 1000 + 3600;
			String to = q.get("redirect_uri") + "#access_token=" + account.sinaToken + "&expires_in=3600";
			ex.getResponseHeaders().set("Location", to);
			return new Reply(302, "text/html", ("<a href=\"" + to + "\">continue</a>").getBytes());
		}
		return new Reply(200, "text/html", "<html><body>connected</body></html>".getBytes());
	}

	// ---- files

	private Reply file(String hash) {
		byte[] data;
		synchronized (store) {
			data = store.files.get(hash);
		}
		if (data == null) {
			return new Reply(404, "text/plain", "no such file".getBytes());
		}
		return new Reply(200, hash.startsWith("badge-") ? "text/html; charset=UTF-8" : "application/octet-stream", data);
	}

	// ---- request parsing

	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			String[] pair = kv.split("=", 2);
			params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			parseMultipart(readAll(ex.getRequestBody()), boundary, params);
		}
		// a request DTO travels as one JSON parameter: its fields count as parameters
		if (params.get("dto") != null) {
			java.util.Iterator<Map.Entry<String, JsonNode>> fields = new ObjectMapper().readTree(params.get("dto").toString()).getFields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				params.put(field.getKey(), field.getValue().isTextual() ? field.getValue().getTextValue() : field.getValue().toString());
			}
		}
		return params;
	}

	/** A part with a filename is kept as bytes, any other as text. */
	static void parseMultipart(byte[] body, String boundary, Map<String, Object> into) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (name != null) {
				into.put(name, attribute(headers, "filename") != null ? content : new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String text(Map<String, Object> p, String key) {
		Object value = p.get(key);
		return value == null ? null : value.toString();
	}

	private List<Object> listOf(JsonNode array) {
		List<Object> list = new ArrayList<Object>();
		for (JsonNode node : array) {
			list.add(json.convertValue(node, Object.class));
		}
		return list;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
