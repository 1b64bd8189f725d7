package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;

public class AddFriendActivityTest extends AppTestBase {

	@Test
	public void asksAContactByEMail() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer dave = new Peer(standIns.store.xmppPort, "dave@example.org", "dave-pw");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		AddFriendActivity.comeToMe(caller);
		AddFriendActivity add = startScreen(Shadows.shadowOf(caller).getNextStartedActivity());
		TextView email = (TextView) add.findViewById(R.id.msn_name_edit);
		// The button is found by its label, and only among visible views.
		View button = ChatActivityTest.withText(add.getWindow().getDecorView(), add.getString(R.string.text_activity_chat_add_msn));
		// With the address field empty, the button starts disabled.
		assertFalse(button.isEnabled());

		// not an e-mail, then a friend already: each is refused with its dialog
		email.setText("dave");
		button.performClick();
		assertTrue(ChatActivityTest.dialogTexts().contains(add.getString(R.string.text_activity_chat_add_friend_invalidate_email_msn)));
		email.setText("bob@example.com");
		button.performClick();
		assertTrue(ChatActivityTest.dialogTexts().contains(add.getString(R.string.text_activity_chat_add_friend_failure_repeat_msn)));

		email.setText("dave@example.org");
		button.performClick();
		// await blocks until dave receives a subscribe presence and returns it; null would mean
		// none arrived.
		assertNotNull(dave.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.subscribe));
		waitUntil(() -> add.getString(R.string.text_activity_chat_add_friend_success_title_msn).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(standIns.store.account("dave@example.org").requests.contains("alice@example.com"));
		dave.close();
	}
}
