/*
 * Writes comments from a post's thread. The header's right navigation opens
 * StreamCommentActionActivity for a plain comment, and tapping an existing comment opens it as a
 * reply to that commenter. After each send the test checks the new comment on the post in
 * standIns.store, and for the first it returns the result to the thread and sees the count in the
 * post row rise. A second test checks that Send is off for an empty box and that 200 characters
 * raise the over-length dialog without sending.
 */
package cn.telnolin.msn.modules.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.CheckinActivityTest;
import standin.Store;

public class StreamCommentActionActivityTest extends AppTestBase {

	@Test
	public void aCommentAndAReplyJoinTheThread() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// The thread opened below is expected to be this post, the one whose content is 'Great
		// coffee here'.
		Store.Post post = standIns.store.posts.get(2);
		Store.Comment carols = StreamCommentActivityTest.comment(post, "carol@example.net", "Which blend?");
		StreamCommentActivity thread = new StreamCommentActivityTest().openThreadOf("Great coffee here");
		ListView list = (ListView) thread.findViewById(R.id.stream_comment_list);
		waitUntil(() -> StreamActivityTest.rows(list).toString().contains("Which blend?"));

		// "reply" in the right navigation comments on the post
		thread.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		StreamCommentActionActivity write = nextScreen();
		send(write, "Looks good");
		CheckinActivityTest.sent(write);
		// Index 1 because the earlier comment sits at 0; a plain comment has no replyTo.
		assertEquals("Looks good", post.comments.get(1).content);
		assertEquals(null, post.comments.get(1).replyTo);
		// Passes the writer's result back to the thread, after which the list is expected to show
		// the new comment.
		CheckinActivityTest.returnResult(thread, write);
		waitUntil(() -> StreamActivityTest.rows(list).toString().contains("Looks good"));
		// Row 1 of the thread carries the comment count, now (2).
		assertTrue(StreamActivityTest.rows(list).get(1).contains("(2)"));

		// a tap on Carol's comment replies to her
		int row = StreamActivityTest.rows(list).indexOf(StreamActivityTest.rows(list).stream().filter(r -> r.contains("Which blend?")).findFirst().get());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		StreamCommentActionActivity reply = nextScreen();
		assertTrue(((EditText) reply.findViewById(R.id.edit_content)).getHint().toString().endsWith("Carol"));
		send(reply, "The house one");
		CheckinActivityTest.sent(reply);
		assertEquals("The house one", post.comments.get(2).content);
		assertEquals(carols.actor, post.comments.get(2).replyTo);
	}

	@Test
	public void emptyOrOverlongTextIsNotSent() throws Exception {
		signIn("alice@example.com", "alice-pw");
		StreamCommentActivity thread = new StreamCommentActivityTest().openThreadOf("Great coffee here");
		thread.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		StreamCommentActionActivity write = nextScreen();
		assertFalse(sendButton(write).isEnabled());
		// new char[200] is all '\0'; replacing it gives 200 'x' characters.
		send(write, new String(new char[200]).replace('\0', 'x'));
		assertTrue(CheckinActivityTest.dialogText().contains(write.getString(R.string.action_activity_chars_over_msn)));
		assertFalse(write.isFinishing());
		// Nothing was stored, and the writer stays open so the text can be changed.
		assertEquals(0, standIns.store.posts.get(2).comments.size());
	}

	private static TextView sendButton(StreamCommentActionActivity write) {
		return (TextView) write.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text);
	}

	private static void send(StreamCommentActionActivity write, String text) {
		((EditText) write.findViewById(R.id.edit_content)).setText(text);
		sendButton(write).performClick();
	}
}
