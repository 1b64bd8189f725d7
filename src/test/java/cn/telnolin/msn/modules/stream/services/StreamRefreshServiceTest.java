/*
 * Checks the stream tab's new-posts dot. Once the stream has stored its latest mark, a new post
 * plus two minutes of main-looper time make the dot show on tab 0. A refresh of the stream hides
 * it again, and destroying the dashboard leaves StreamRefreshService with no instance.
 */
package cn.telnolin.msn.modules.stream.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class StreamRefreshServiceTest extends AppTestBase {

	@Test
	public void newPostsShowTheDotOnTheStreamTabUntilTheStreamIsRefreshed() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// Built under a controller rather than with startScreen, so the test can pause, stop and
		// destroy the dashboard at the end.
		ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
		DashBoardActivity dashboard = controller.get();
		// the stream tab, created first, loads the stream and keeps its latest mark
		waitUntil(() -> app().getStorageCenter(null).getStreamLatestStore().getLatestStream("alice@example.com") != null);

		standIns.store.addPost("bob@example.com", "Lunch by the river", 3, null);
		View tab = dashboard.getTabHost().getTabWidget().getChildTabViewAt(0);
		// the service looks again two minutes later
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(121));
		waitUntil(() -> tab.findViewById(R.id.tab_stream_fresh_found_indicator) != null
				&& tab.findViewById(R.id.tab_stream_fresh_found_indicator).getVisibility() == View.VISIBLE);

		dashboard.getTabHost().setCurrentTab(0);
		ListView list = (ListView) dashboard.getCurrentActivity().findViewById(R.id.stream_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Row 0's refresh trigger is what must clear the dot.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_refresh_trigger).performClick();
		waitUntil(() -> tab.findViewById(R.id.tab_stream_fresh_found_indicator).getVisibility() == View.GONE);
		controller.pause().stop().destroy();
		assertEquals(null, StreamRefreshService.getInstance());
	}
}
