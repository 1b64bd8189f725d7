/*
 * Follows the invite flow for a friend whom the store marks as not using the app. It goes from the
 * More tab's shared list to the invite list, checks that the options menu's first item opens the
 * search dialog, then opens the friend's home page and taps its invite action. tap searches every
 * child of every group in the expandable adapter for the account, expands that group and clicks by
 * flat position. The store's invitedBy list and the home page's invited reminder are the results
 * waited on.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.user.HomePageActivity;

public class InviteFriendsActivityTest extends AppTestBase {

	/** Taps the friend's row in the invite list. */
	private static void tap(ExpandableListView list, String account) throws Exception {
		ExpandableListAdapter friends = list.getExpandableListAdapter();
		// The adapter fills after the screen loads, so the groups are awaited before the search
		// starts.
		waitUntil(() -> friends.getGroupCount() > 0);
		for (int g = 0; g < friends.getGroupCount(); g++) {
			for (int c = 0; c < friends.getChildrenCount(g); c++) {
				if (account.equals(((ContactItem) friends.getChild(g, c)).getAccount())) {
					list.expandGroup(g);
					// The group is expanded first so the child has a flat position; the packed
					// group and child position is turned into the flat list index that
					// performItemClick takes.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, flat, 0);
					return;
				}
			}
		}
		// Reached only when no child in any group carried the account.
		throw new AssertionError(account + " not listed");
	}

	@Test
	public void aFriendWithoutTheAppIsInvitedFromTheirHomePage() throws Exception {
		startStandIns();
		// Set before sign-in so that the home page shows the invite action checked below.
		standIns.store.account("carol@example.net").appUser = false;
		signIn("alice@example.com", "alice-pw");
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		ListView shared = (ListView) more.findViewById(R.id.more_shared_list);
		shared.performItemClick(shared.getAdapter().getView(0, null, shared), 0, 0);
		InviteFriendsActivity invite = nextScreen();
		// the menu key's Search opens the search dialog
		android.view.Menu menu = optionsMenu(invite);
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof cn.telnolin.msn.modules.more.widgets.SearchFriendsByInviteDialog);
		ShadowDialog.getLatestDialog().dismiss();
		tap((ExpandableListView) invite.findViewById(R.id.friends_list), "carol@example.net");
		HomePageActivity page = nextScreen();
		ListView stream = (ListView) page.findViewById(R.id.stream_list);
		waitUntil(() -> stream.getHeaderViewsCount() > 0);
		// The action button lives in the stream list's header, so adapter position 0 is that
		// header view.
		Button action = (Button) stream.getAdapter().getView(0, null, stream).findViewById(R.id.home_page_action);
		assertEquals(page.getString(R.string.text_activity_home_page_action_invite_msn), action.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.home_page_invite_friend).getVisibility());
		action.performClick();
		// The invite is recorded on the friend's account under the signer's address; the invited
		// reminder may show later, so its title is polled.
		waitUntil(() -> standIns.store.account("carol@example.net").invitedBy.contains("alice@example.com"));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
				&& page.getString(R.string.text_activity_home_page_invited_msn).equals(
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
