/*
 * Drives the presence switch from the Friends tab of the dashboard: the header tap opens the
 * dialog, choosing Busy must reach a second peer as a dnd presence, and the reopened list must
 * move its tick from the first row to the Busy row. openSwitch waits for the new dialog and
 * returns its list, and tick reads one row's selection icon visibility.
 */
package cn.telnolin.msn.modules.chat.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class SwitchStatusDialogTest extends AppTestBase {

	/** The Friends header opens the presence switch; choosing Busy tells the friends, and the next switch ticks it. */
	@Test
	public void choosingBusyFromTheFriendsHeader() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		Activity friends = dashboard.getCurrentActivity();

		ListView rows = openSwitch(friends);
		assertEquals(View.VISIBLE, tick(rows, 0));
		// The test takes rows to follow the order of ConversationStatusKind.getStatuslist(), so
		// Busy's index there is its row position.
		int busy = ConversationStatusKind.getStatuslist().indexOf(ConversationStatusKind.BUSY);
		rows.performItemClick(rows.getAdapter().getView(busy, null, rows), busy, busy);

		// Busy goes out as Presence.Mode.dnd; the prefix match on the sender accepts alice's
		// escaped JID with any resource after it.
		assertNotNull(bob.await(p -> p instanceof Presence && p.getFrom().startsWith("alice%example.com")
				&& ((Presence) p).getMode() == Presence.Mode.dnd));
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().getCurrentStatus() == ConversationStatusKind.BUSY);
		rows = openSwitch(friends);
		assertEquals(View.GONE, tick(rows, 0));
		assertEquals(View.VISIBLE, tick(rows, busy));
		bob.close();
	}

	private static ListView openSwitch(Activity friends) throws Exception {
		// Keeping the latest dialog from before the tap lets the wait tell a newly opened switch
		// from one shown earlier.
		Dialog before = ShadowDialog.getLatestDialog();
		// the header part (the text's parent) hands its taps to its grandparent
		((View) friends.findViewById(R.id.pattern_header_text).getParent().getParent().getParent()).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.switch_status_list);
	}

	private static int tick(ListView rows, int position) {
		// A fresh row view is built from the adapter, so the result follows the adapter's current
		// selection rather than a view drawn earlier.
		return rows.getAdapter().getView(position, null, rows).findViewById(R.id.item_switch_status_selection_icon).getVisibility();
	}
}
