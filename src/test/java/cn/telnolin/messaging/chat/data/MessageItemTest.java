/*
 * Drives a chat message's long-press menu against the StandIns servers. A message sent while the
 * server refuses it shows an error button. After the accounts are friends again, the message is
 * resent and reaches a peer client, then copied to the clipboard and deleted. Finally the options
 * menu's clear empties both the list and the stored history. longPress is public so other tests
 * can pick a context-menu item by its title.
 */
package cn.telnolin.messaging.chat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.chat.ChatActivityTest;

/** The long-press actions of a chat message, and the chat menu's clear. */
public class MessageItemTest extends AppTestBase {

	@Test
	public void resendsCopiesDeletesAndClears() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		ChatActivity chat = startScreen(ChatActivity.fillIntent(null, "bob@example.com"));
		ListView list = ChatActivityTest.list(chat);

		// the server refuses while they are not friends: the message fails
		standIns.store.unfriend("alice@example.com", "bob@example.com");
		send(chat, "lost");
		// The error button is read from a freshly built row view rather than a laid-out child,
		// because the list may not have laid out its rows yet.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& list.getAdapter().getView(0, null, list).findViewById(R.id.error_button).getVisibility() == View.VISIBLE);
		standIns.store.befriend("alice@example.com", "bob@example.com");
		// Items are picked by their string-resource titles, so the test follows the menu's text
		// rather than its order.
		longPress(list, 0, chat.getString(R.string.text_activity_resend_message_msn));
		// The predicate skips every packet that is not a Message with a body, such as the presence
		// and roster packets the peer also receives.
		Message got = (Message) bob.await(p -> p instanceof Message && ((Message) p).getBody() != null);
		assertEquals("lost", got.getBody());
		// The count must stay at one, so resending may not add a second row; the row's text must
		// then read Sent.
		waitUntil(() -> list.getAdapter().getCount() == 1 && ChatActivityTest.rows(chat).toString().contains("Sent"));

		longPress(list, 0, chat.getString(R.string.text_activity_copy_message_shared));
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lost", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		longPress(list, 0, chat.getString(R.string.text_activity_delete_message_msn));
		waitUntil(() -> list.getAdapter().getCount() == 0);

		// the chat menu clears every message, kept ones too
		send(chat, "one");
		send(chat, "two");
		waitUntil(() -> list.getAdapter().getCount() == 2);
		Menu menu = optionsMenu(chat);
		MenuItem clear = null;
		for (int i = 0; i < menu.size(); i++) {
			// contentEquals compares a CharSequence title by content, so a styled title still
			// matches.
			if (chat.getString(R.string.text_menu_chat_clean_all_messages_msn).contentEquals(menu.getItem(i).getTitle())) {
				clear = menu.getItem(i);
			}
		}
		assertNotNull(clear);
		menu.performIdentifierAction(clear.getItemId(), 0);
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// Up to 10 stored messages between the signed-in user and the peer are queried by their
		// contact ids; none may remain, so clear removes stored messages and not only the rows.
		assertEquals(0, app().getStorageCenter(null).getMessageStore()
				.queryMessageLastHistroy(app().getCommunicationCenter(null).getContactsHolder().getCurrentUserInfo().getId(),
						app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("bob@example.com").getId(), 10, null, false).size());
		bob.close();
	}

	private static void send(ChatActivity chat, String text) {
		((android.widget.EditText) chat.findViewById(R.id.message_edit)).setText(text);
		chat.findViewById(R.id.message_send).performClick();
	}

	/** Long-presses a row and picks the context-menu item with the title. */
	public static void longPress(ListView list, int position, String title) {
		// Robolectric lays out nothing by itself; measuring and laying out at 480 by 800 creates
		// the child rows the long-press targets.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// ListView children are only the laid-out rows, so the adapter position is shifted by the
		// first visible position.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
				Shadows.shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		// Failing when no title matches keeps a renamed or hidden item from passing silently.
		throw new AssertionError("no " + title);
	}
}
