package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

/**
 * Covers the recent-chats tab. Messages from two peers give one row each, showing the name, the
 * last message and the unread count. Opening bob's chat clears his count, a long press removes
 * carol's row, and clear all empties the list. The tab's activity is reached through the
 * dashboard's tab host at index 1.
 */
public class AliveFriendsActivityTest extends AppTestBase {

	@Test
	public void listsRecentChatsWithUnreadCounts() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		Peer carol = new Peer(standIns.store.xmppPort, "carol@example.net", "carol-pw");
		bob.send(ChatActivityTest.message(ChatActivityTest.ALICE_JID, "hi"));
		bob.send(ChatActivityTest.message(ChatActivityTest.ALICE_JID, "are you there"));
		carol.send(ChatActivityTest.message(ChatActivityTest.ALICE_JID, "lunch?"));
		// Three unread are two from bob and one from carol. The test waits for them before
		// building the dashboard, so the list is built with both chats.
		waitUntil(() -> app().getCommunicationCenter(null).getChatHolder().getUnreadCount() == 3);

		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dashboard.getTabHost().setCurrentTab(1);
		AliveFriendsActivity alive = (AliveFriendsActivity) dashboard.getCurrentActivity();
		ListView list = (ListView) alive.findViewById(R.id.alive_friends_list_msn);
		// The list's adapter arrives after the tab loads, so the test waits for it and for two
		// rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		String rows = ChatActivityTest.texts(list);
		// texts joins each row's visible strings with " | ", giving the name, the last message and
		// the unread count.
		assertTrue(rows, rows.contains("Bob | are you there | 2") && rows.contains("Carol | lunch? | 1"));

		// opening bob's chat reads his messages
		int bobAt = rows.indexOf("Bob") < rows.indexOf("Carol") ? 0 : 1;
		// A fresh row view from the adapter stands in for the tapped child; the position and its
		// id are passed as the list would pass them.
		list.performItemClick(list.getAdapter().getView(bobAt, null, list), bobAt, list.getItemIdAtPosition(bobAt));
		Intent chat = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals("bob@example.com", chat.getStringExtra(ChatActivity.INTENT_EXTRA_KEY_EMAIL));
		startScreen(chat);
		// After reading, bob's row still shows his last message but no longer ends with the count
		// 2.
		waitUntil(() -> ChatActivityTest.texts(list).contains("Bob | are you there") && !ChatActivityTest.texts(list).contains("are you there | 2"));
		// 3 − 2 = 1, which is carol's unread message.
		assertEquals(1, app().getCommunicationCenter(null).getChatHolder().getUnreadCount());

		// long press carol: remove her from the list; then clear all
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// 1 − bobAt is carol's row: 0 gives 1, and 1 gives 0.
		list.showContextMenuForChild(list.getChildAt(1 - bobAt));
		// The first item of the long-press menu removes the chat from the list.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertFalse(ChatActivityTest.texts(list).contains("Carol"));
		ChatActivityTest.withText(alive.getWindow().getDecorView(), alive.getString(R.string.text_menu_chat_clean_all_msn)).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		bob.close();
		carol.close();
	}
}
