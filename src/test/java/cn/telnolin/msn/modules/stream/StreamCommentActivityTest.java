/*
 * Checks that tapping a post in the stream opens its thread, with the post as row 0 and a comment
 * count in row 1. It also holds two helpers other tests reuse: openThreadOf, which reaches a
 * thread the way a user does, and comment, which adds a comment straight into standIns.store.
 */
package cn.telnolin.msn.modules.stream;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import standin.Store;

public class StreamCommentActivityTest extends AppTestBase {

	@Test
	public void aTappedPostOpensWithItsComments() throws Exception {
		signIn("alice@example.com", "alice-pw");
		comment(standIns.store.posts.get(2), "carol@example.net", "Which blend?");
		StreamCommentActivity thread = openThreadOf("Great coffee here");
		ListView list = (ListView) thread.findViewById(R.id.stream_comment_list);
		waitUntil(() -> StreamActivityTest.rows(list).toString().contains("Which blend?"));
		assertTrue(StreamActivityTest.rows(list).get(0).contains("Great coffee here"));
		assertTrue(StreamActivityTest.rows(list).get(1).contains("(1)"));
	}

	/** Opens the stream as its tab shows it and taps the post. */
	StreamCommentActivity openThreadOf(String content) throws Exception {
		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		ListView list = (ListView) stream.findViewById(R.id.stream_list);
		waitUntil(() -> StreamActivityTest.rows(list).toString().contains(content));
		// Every row whose text contains the content is clicked, so callers must pass text that
		// only one post carries.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (StreamActivityTest.rows(list).get(i).contains(content)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		return nextScreen();
	}

	static Store.Comment comment(Store.Post post, String actor, String content) {
		Store.Comment c = new Store.Comment();
		// Ids count up from 5000 by the post's current comment count, so the comments of one post
		// get distinct ids, while comments on different posts can share one.
		c.id = 5000 + post.comments.size();
		c.actor = actor;
		c.content = content;
		c.time = Store.now();
		post.comments.add(c);
		return c;
	}
}
