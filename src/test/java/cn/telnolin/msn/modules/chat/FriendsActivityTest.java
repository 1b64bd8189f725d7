package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

/**
 * Covers the friends tab. bob, already online before alice's first sign-in, is listed, and carol
 * appears in the Offline group. The search dialog narrows "car" to carol and opens her chat. A
 * long-press delete of bob unfriends him on the server, and bob then sees alice as unavailable.
 * Adding a friend is refused with a dialog while alice is offline and opens the add-friend screen
 * once she is online.
 */
public class FriendsActivityTest extends AppTestBase {

	@Test
	public void searchesAFriendAndDeletesOne() throws Exception {
		// bob is online before alice signs in, on her first start
		startStandIns();
		// bob connects before alice's account exists on the phone.
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		// The server must see bob as online before alice signs in, so his presence can only reach
		// her after her sign-in.
		waitUntil(() -> standIns.xmpp.isOnline("bob@example.com"));
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		// The friends tab is the dashboard's current activity right after setup.
		FriendsActivity friends = (FriendsActivity) dashboard.getCurrentActivity();
		ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.friends_list);
		waitUntil(() -> ChatActivityTest.texts(list).contains("Bob") && ChatActivityTest.texts(list).contains("Carol"));
		// Each entry is the group's header texts and a colon, then its children. "Offline | (1):
		// Carol" is the header "Offline" with count "(1)" and the single child Carol.
		waitUntil(() -> groups(list).contains("Offline | (1): Carol"));

		// search "car" and open the chat with carol
		friends.findViewById(R.id.search_friend).performClick();
		AutoCompleteTextView keyword = (AutoCompleteTextView) ShadowDialog.getLatestDialog().findViewById(R.id.search_keyword);
		keyword.setText("car");
		// The autocomplete filters after the text changes, so the test waits for the single match.
		waitUntil(() -> keyword.getAdapter().getCount() == 1);
		// The listener is called directly for the first suggestion; the test passes no parent or
		// view.
		keyword.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent chat = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("carol@example.net", chat.getStringExtra(ChatActivity.INTENT_EXTRA_KEY_EMAIL));

		// long press bob, delete him: the server unfriends and bob is told
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		// Without measure and layout the list has no child views to long-press.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View bobRow = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			// The last row that shows "Bob" is kept; the assertion below fails if there is none.
			if (ChatActivityTest.texts(list.getChildAt(i)).contains("Bob")) {
				bobRow = list.getChildAt(i);
			}
		}
		assertNotNull(bobRow);
		list.showContextMenuForChild(bobRow);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the long-press menu deletes the friend.
		org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
		// Once unfriended, bob is expected to receive alice's presence as unavailable.
		assertNotNull(bob.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.unavailable));
		waitUntil(() -> !ChatActivityTest.texts(list).contains("Bob"));
		assertFalse(standIns.store.account("alice@example.com").friends.contains("bob@example.com"));
		bob.close();
	}

	/** The groups' headers, each with the names it lists. */
	private static List<String> groups(ExpandableListView list) {
		// Each group's header and child rows are built fresh from the adapter, whether the group
		// is expanded or not.
		List<String> groups = new ArrayList<String>();
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			StringBuilder names = new StringBuilder(ChatActivityTest.texts(adapter.getGroupView(g, false, null, list)) + ":");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				names.append(" ").append(ChatActivityTest.texts(adapter.getChildView(g, c, false, null, list)));
			}
			groups.add(names.toString());
		}
		return groups;
	}

	@Test
	public void addingAFriendNeedsToBeOnline() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		FriendsActivity friends = (FriendsActivity) dashboard.getCurrentActivity();
		// The status changes to offline; the four flags are all passed as false.
		app().getCommunicationCenter(null).getContactsHolder().changeCurrentUserStatus(ConversationStatusKind.OFFLINE, false, false, false, false);
		waitUntil(() -> !app().getCommunicationCenter(null).getContactsHolder().getCurrentUserInfo().getStatus().isOnlineStatus());
		// The add button is found by its label.
		View add = ChatActivityTest.withText(friends.getWindow().getDecorView(), friends.getString(R.string.text_activity_chat_add_title_msn));
		add.performClick();
		assertTrue(ChatActivityTest.dialogTexts().contains(friends.getString(R.string.task_message_offline_msn)));
		// No activity was started by the refused click.
		assertEquals(null, org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());

		app().getCommunicationCenter(null).getContactsHolder().changeCurrentUserStatus(ConversationStatusKind.ONLINE, false, false, false, false);
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().getCurrentUserInfo().getStatus().isOnlineStatus());
		// The same button is clicked again once alice is back online.
		add.performClick();
		assertTrue(nextScreen() instanceof AddFriendActivity);
	}
}
