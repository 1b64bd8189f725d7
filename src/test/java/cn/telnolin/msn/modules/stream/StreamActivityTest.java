/*
 * Covers the stream list's refresh and paging rows and holds helpers the other stream tests share.
 * rows renders each adapter row as joined text, texts flattens a view tree, and tap clicks a
 * trigger inside a freshly built row. A refresh must add new posts under the refresh row and toast
 * a count. Paging must append older posts, toast nothing and leave the stored latest mark
 * unchanged.
 */
package cn.telnolin.msn.modules.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;

public class StreamActivityTest extends AppTestBase {

	@Test
	public void refreshShowsTheNewPostsAndHowManyCame() throws Exception {
		signIn("alice@example.com", "alice-pw");
		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		ListView list = (ListView) stream.findViewById(R.id.stream_list);
		waitUntil(() -> rows(list).toString().contains("Great coffee here"));

		standIns.store.addPost("bob@example.com", "Lunch by the river", 3, null);
		// Row 0 is the refresh row, and the new post is expected right under it at row 1.
		tap(list, 0, R.id.adapter_refresh_trigger);
		waitUntil(() -> rows(list).toString().contains("Lunch by the river"));
		assertTrue(rows(list).get(1).contains("Lunch by the river"));
		assertTrue(rows(list).toString().contains("Great coffee here"));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("1 new update", hint());

		// Cleared so the wait below sees only the toast of the second refresh, which finds nothing
		// new.
		ShadowToast.reset();
		tap(list, 0, R.id.adapter_refresh_trigger);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No new updates", hint());
	}

	@Test
	public void pagingAppendsTheOlderPostsWithoutAHint() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// 52 extra posts fill more than one page, so after the refresh the older post 'Great
		// coffee here' is not listed until paging loads it.
		for (int i = 0; i < 52; i++) {
			standIns.store.addPost("bob@example.com", "Post " + i, 0, null);
		}
		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		ListView list = (ListView) stream.findViewById(R.id.stream_list);
		waitUntil(() -> rows(list).toString().contains("Post 51"));
		tap(list, 0, R.id.adapter_refresh_trigger);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String latest = latestMark();
		assertFalse(rows(list).toString().contains("Great coffee here"));
		ShadowToast.reset();

		// The last adapter row is the paging trigger.
		tap(list, list.getAdapter().getCount() - 1, R.id.adapter_paging_trigger);
		waitUntil(() -> rows(list).toString().contains("Great coffee here"));
		// 55 posts, the refresh row, no paging row left
		assertEquals(56, list.getAdapter().getCount());
		assertTrue(rows(list).get(55).contains("Great coffee here"));
		assertEquals(null, ShadowToast.getLatestToast());
		// Paging loads only older posts, so the latest mark saved by the refresh must stay the
		// same.
		assertEquals(latest, latestMark());
	}

	private static String latestMark() {
		return app().getStorageCenter(null).getStreamLatestStore().getLatestStream("alice@example.com").getLatest();
	}

	private static String hint() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.stream_refresh_update_hint_message)).getText().toString();
	}

	/** Taps the trigger of a list row as the user does. */
	static void tap(ListView list, int position, int triggerId) {
		// Builds the row through getView with no view to reuse and clicks the trigger inside it,
		// so the list need not have laid out that position.
		list.getAdapter().getView(position, null, list).findViewById(triggerId).performClick();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The null check lets callers poll before the adapter is set; they get an empty list until
		// then.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/**
	 * A TextView gives its own text even when hidden. A visible ViewGroup joins its children's
	 * non-empty texts depth first with ' | ', and any other view gives an empty string. For
	 * example, a row holding a name view 'Bob' and a content view 'Hi' gives 'Bob | Hi'.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? " | " : "").append(t);
				}
			}
		}
		return sb.toString();
	}
}
