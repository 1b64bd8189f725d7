/*
 * Starts the stand-ins of the app's two servers, which can't be had (the HTTP JSON API and the XMPP
 * server with its gateway component), on loopback, over one Store seeded from stubs/server/seed.json.
 * Run: see the README. Prints the custom server address to give the app, then serves until stopped.
 */
package standin;

import java.io.File;

public class StandIns {

	public final Store store;
	public final ApiStandIn api;
	public final XmppStandIn xmpp;

	public StandIns(File seed) throws Exception {
		store = Store.load(seed);
		api = new ApiStandIn(store);
		xmpp = new XmppStandIn(store);
		api.onComment = xmpp::remindComment;
	}

	/** Starts both on free loopback ports (or the ones given). */
	public StandIns start(int apiPort, int xmppPort) throws Exception {
		xmpp.start(xmppPort);
		api.start(apiPort);
		return this;
	}

	public void stop() throws Exception {
		api.stop();
		xmpp.stop();
	}

	/** The seed file, found from the project root or below it. */
	public static File seedFile() {
		File f = new File("stubs/server/seed.json");
		return f.exists() ? f : new File(System.getProperty("user.dir"), "../stubs/server/seed.json");
	}

	public static void main(String[] args) throws Exception {
		int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
		StandIns s = new StandIns(seedFile()).start(apiPort, xmppPort);
		System.out.println("API stand-in:  http://" + s.api.customHost() + "/0/  (custom server: " + s.api.customHost() + ")");
		System.out.println("XMPP stand-in: 127.0.0.1:" + s.store.xmppPort + " (domain " + XmppStandIn.DOMAIN + ")");
		for (Store.Account a : s.store.accounts.values()) {
			System.out.println("account: " + a.email + " / " + a.password);
		}
		Thread.currentThread().join();
	}
}
