package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.messaging.chat.packet.RecvFileExtention;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;

public class ChatActivityTest extends AppTestBase {

	public static final String ALICE_JID = "alice%example.com@msn.messaging.example";

	@Test
	public void chatsBothWaysWithTheDeliveryStatus() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		ChatActivity chat = startScreen(ChatActivity.fillIntent(null, "bob@example.com"));
		((EditText) chat.findViewById(R.id.message_edit)).setText("hello bob :)");
		chat.findViewById(R.id.message_send).performClick();
		Message got = (Message) bob.await(p -> p instanceof Message && ((Message) p).getBody() != null);
		assertEquals("hello bob :)", got.getBody());
		// the server's receipt turns the row's status to Sent
		waitUntil(() -> rows(chat).toString().contains("Sent"));
		// the row keeps its send time, so a sign-out before the receipt does not send it again
		assertNotNull(app().getCommunicationCenter(null).getChatHolder().queryMessageHistroy(
				app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("bob@example.com"), 10, false, null).get(0).getSendTime());

		// a message comes in twice with one packet id: it shows once, and the next message still comes
		Message hi = message(ALICE_JID, "hi alice");
		bob.send(hi);
		bob.send(hi);
		bob.send(message(ALICE_JID, "second"));
		waitUntil(() -> rows(chat).toString().contains("second"));
		assertEquals(3, rows(chat).size());
		bob.close();
	}

	/** Sent while alice was never signed in on the phone: kept by the server, then listed at her first sign-in, with its time. */
	@Test
	public void aMessageKeptBeforeTheFirstSignInShowsWithItsTime() throws Exception {
		startStandIns();
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		long sent = System.currentTimeMillis();
		bob.send(message(ALICE_JID, "Left you a note at the cafe"));
		long later = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > later);

		signIn("alice@example.com", "alice-pw");
		waitUntil(() -> app().getCommunicationCenter(null).getChatHolder().getUnreadCount() == 1);
		ChatActivity chat = startScreen(ChatActivity.fillIntent(null, "bob@example.com"));
		waitUntil(() -> rows(chat).toString().contains("Left you a note at the cafe"));
		List<cn.telnolin.messaging.chat.data.MessageItem> kept = app().getCommunicationCenter(null).getChatHolder().queryMessageHistroy(
				app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("bob@example.com"), 10, false, null);
		assertEquals(1, kept.size());
		assertTrue(kept.get(0).getTimestamp() + " kept at " + sent, Math.abs(kept.get(0).getTimestamp() - sent) < 1500);
		bob.close();
	}

	@Test
	public void blankTextIsNotSent() throws Exception {
		signIn("alice@example.com", "alice-pw");
		ChatActivity chat = startScreen(ChatActivity.fillIntent(null, "bob@example.com"));
		EditText input = (EditText) chat.findViewById(R.id.message_edit);
		input.setText("   ");
		chat.findViewById(R.id.message_send).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, list(chat).getAdapter() == null ? 0 : list(chat).getAdapter().getCount());
		assertEquals("   ", input.getText().toString());
	}

	/**
	 * A photo both ways. The photo panel's wizard ends at the effect screen, whose licence check
	 * refuses here, so the send starts where the wizard's callback hands the picked image over.
	 */
	@Test
	public void sendsAndReceivesAPhoto() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		ChatActivity chat = startScreen(ChatActivity.fillIntent(null, "bob@example.com"));
		java.io.File photo = new java.io.File(app().getCacheDir(), "picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
		// the camera's photo becomes a cached image, as the pickup step keeps it
		android.net.Uri picked = app().getStorageCenter(null).getImageCacheStore().saveImage(photo, bytes.length, null,
				cn.telnolin.shared.suites.imagecaching.CacheType.TEMP);
		app().getCommunicationCenter(null).getChatHolder().sendImageMessage(
				app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("bob@example.com"),
				picked, chat.getString(R.string.text_chat_image_message_body_msn));
		// uploaded by HTTP, then sent by hash: bob gets the file's URL
		Message got = (Message) bob.await(p -> p.getExtension(RecvFileExtention.NAMESPACE) != null);
		String url = ((RecvFileExtention) got.getExtension(RecvFileExtention.NAMESPACE)).getUrl();
		String hash = ((RecvFileExtention) got.getExtension(RecvFileExtention.NAMESPACE)).getHash();
		assertTrue(java.util.Arrays.equals(bytes, standIns.store.files.get(hash)));
		assertEquals(standIns.store.fileUrl(hash), url);
		waitUntil(() -> rows(chat).toString().contains("Sent"));

		// bob sends it back: alice's chat shows an image row
		Message back = new Message(ALICE_JID, Message.Type.chat);
		back.addExtension(new cn.telnolin.messaging.chat.packet.SendFileExtention(hash));
		bob.send(back);
		waitUntil(() -> list(chat).getAdapter().getCount() == 2);
		bob.close();
	}

	public static Message message(String to, String body) {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(body);
		return m;
	}

	public static ListView list(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.message_list);
	}

	/** The chat's rows, each as the texts its view shows. */
	public static List<String> rows(ChatActivity chat) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(chat);
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				List<String> texts = new ArrayList<String>();
				texts(list.getAdapter().getView(i, null, list), texts);
				rows.add(String.join(" | ", texts));
			}
		}
		return rows;
	}

	/** The texts a view shows, its list rows included. */
	public static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
			if (list instanceof android.widget.ExpandableListView) {
				android.widget.ExpandableListAdapter groups = ((android.widget.ExpandableListView) list).getExpandableListAdapter();
				for (int g = 0; g < groups.getGroupCount(); g++) {
					for (int c = 0; c < groups.getChildrenCount(g); c++) {
						texts(groups.getChildView(g, c, false, null, list), texts);
					}
				}
			} else {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					texts(list.getAdapter().getView(i, null, list), texts);
				}
			}
		} else {
			texts(view, texts);
		}
		return String.join(" | ", texts);
	}

	/** The shown view whose text is the given one, or null. */
	public static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the dialog shown last. */
	public static String dialogTexts() {
		return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
