/*
 * Checks that the More tab's options menu has an exit item which sends an unavailable presence to
 * a peer and finishes the dashboard, while the Friends tab's menu has no such item.
 */
package cn.telnolin.msn.modules.common.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.content.Intent;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class ExitFromMenuRegisterTest extends AppTestBase {

	/**
	 * The item id the exit entry is looked up by in both menus.
	 */
	private static final int EXIT = 66613;

	/** The exit menu item of a screen that can exit sets the user offline and closes it; other screens have none. */
	@Test
	public void exitFromTheMoreMenuGoesOfflineAndCloses() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		assertNull("Friends cannot exit", menu(dashboard.getCurrentActivity()).findItem(EXIT));

		// Tab index 4 is the More screen, as the dashboard quit test also asserts.
		dashboard.getTabWidget().getChildTabViewAt(4).performClick();
		Activity more = dashboard.getCurrentActivity();
		RoboMenuItem exit = (RoboMenuItem) menu(more).findItem(EXIT);
		assertNotNull(exit);
		exit.click();

		assertNotNull(bob.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.unavailable
				&& p.getFrom().startsWith("alice%example.com")));
		// The whole dashboard finishes, not only the inner screen of the tab.
		assertTrue(dashboard.isFinishing());
		bob.close();
	}

	/**
	 * Fills a Robolectric RoboMenu by calling onCreateOptionsMenu directly, so findItem answers
	 * for exactly the items the screen adds.
	 */
	private static RoboMenu menu(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}
}
