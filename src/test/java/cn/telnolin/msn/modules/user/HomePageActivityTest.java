/*
 * Drives the home page screen through the launches the app itself uses and checks its three forms:
 * a friend's page with a chat button, a stranger's page with the stream hidden and an add-friend
 * button, and one's own page with no action button but photo and edit controls. Each test signs
 * in, reaches the page through `open` from a More screen, waits in `header` for the page to load,
 * then reads views out of that header. Every click that starts a screen is followed by taking that
 * screen before acting on it.
 */
package cn.telnolin.msn.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.more.MoreActivity;

public class HomePageActivityTest extends AppTestBase {

	/** The header the page puts above its stream, once the page has loaded. */
	private static View header(HomePageActivity page) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.stream_list);
		// The header is added only once the page has loaded, so row 0 is read only after this
		// wait.
		waitUntil(() -> list.getHeaderViewsCount() > 0);
		// With a header present, position 0 of the list's adapter is the header itself rather than
		// a stream row.
		return list.getAdapter().getView(0, null, list);
	}

	/** Opens a home page as the app's screens do, from the More tab (the own page is its row 0). */
	private static HomePageActivity open(String email) throws Exception {
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		// A null email means one's own page, reached by clicking row 0 of the More list; any other
		// email goes through comeToMe, the launch used for someone else's page.
		if (email == null) {
			ListView rows = (ListView) more.findViewById(R.id.more_main_list);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		} else {
			HomePageActivity.comeToMe(more, email, false);
		}
		return nextScreen();
	}

	@Test
	public void aFriendsPageOffersChat() throws Exception {
		signIn("alice@example.com", "alice-pw");
		HomePageActivity page = open("bob@example.com");
		View header = header(page);
		assertEquals("Bob", ((TextView) header.findViewById(R.id.home_page_name_text)).getText().toString());
		Button action = (Button) header.findViewById(R.id.home_page_action);
		assertEquals(page.getString(R.string.text_activity_home_page_action_chat_msn), action.getText().toString());
		// The chat button must start a chat whose email extra names the page's owner.
		action.performClick();
		ChatActivity chat = nextScreen();
		assertEquals("bob@example.com", chat.getIntent().getStringExtra("email"));
	}

	@Test
	public void aStrangersPageHidesTheStreamAndAddsAFriend() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// Connects a Peer for the stranger's account to the XMPP port of `standIns.store`, so the
		// test can watch what the app sends to that account.
		Peer dave = new Peer(standIns.store.xmppPort, "dave@example.org", "dave-pw");
		HomePageActivity page = open("dave@example.org");
		View header = header(page);
		// For a non-friend the page shows the not-friend text in its empty view instead of the
		// stream.
		assertEquals(page.getString(R.string.text_activity_home_page_not_friend_msn),
				((TextView) page.findViewById(R.id.home_page_empty_text)).getText().toString());
		// Dave has no personal message: no signature row
		assertEquals(View.GONE, header.findViewById(R.id.home_page_signature_layout).getVisibility());
		Button action = (Button) header.findViewById(R.id.home_page_action);
		assertEquals(page.getString(R.string.text_activity_home_page_action_addition_msn), action.getText().toString());
		action.performClick();
		// Pressing add must send the stranger a presence of type subscribe; assertNotNull fails
		// when no such packet is returned.
		assertNotNull(dave.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.subscribe));
		// Closes the peer's connection so it does not outlive the test.
		dave.close();
	}

	@Test
	public void onesOwnPageEditsAndChangesThePhoto() throws Exception {
		signIn("alice@example.com", "alice-pw");
		HomePageActivity page = open(null);
		View header = header(page);
		// Unlike the stranger's page, one's own page shows the account's personal message as its
		// signature.
		assertEquals("Out for coffee", ((TextView) header.findViewById(R.id.home_page_signature)).getText().toString());
		// One's own page has no chat or add action.
		assertEquals(View.GONE, header.findViewById(R.id.home_page_action).getVisibility());
		header.findViewById(R.id.home_page_image_header).performClick();
		// The photo change is offered in a dialog that may appear after the click returns, hence
		// the wait.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel(); // backs out of the photo change
		((ViewGroup) page.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0).performClick();
		// The click above on the first child of the right navigation must open the edit screen.
		assertEquals(EditHomePageActivity.class, nextScreen().getClass());
	}
}
