/*
 * Checks that the first Send on the share screen, with nothing connected yet, opens
 * ConnectSinaWeiboActivity. The test plays that screen's web page through the real HTTP redirect
 * chain so its web view client sees every URL, then expects the screen to finish with the
 * account's token saved in the preferences. A second Send then posts the hint text under the
 * signed-in account and toasts Shared.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class SharedSinaWeiboActivityTest extends AppTestBase {

	/** The header's right navigation: the screen's Send. */
	private static View sendButton(SharedSinaWeiboActivity share) {
		// Finds the button by its visible label. If two views carry that text, the first one found
		// is taken.
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		share.getWindow().getDecorView().findViewsWithText(found, share.getString(R.string.text_activity_feedback_send_msn), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * Loads the page as a device's web view does: each URL it goes to starts a page, a redirect
	 * goes on to its target, and the last page finishes; a screen that closes stops the loading.
	 */
	private static void browse(ConnectSinaWeiboActivity connect, WebView view) throws Exception {
		WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
		String url = Shadows.shadowOf(view).getLastLoadedUrl();
		while (true) {
			// Every URL is reported as a page start before anything is fetched. A client that
			// closes the screen on a URL therefore ends the walk before the next request.
			client.onPageStarted(view, url, null);
			if (connect.isFinishing()) {
				return;
			}
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are followed by hand so each hop passes through onPageStarted. A 3xx code
			// loops with the Location target: for example 302 / 100 = 3, so it goes on. Any other
			// code ends with onPageFinished: 200 / 100 = 2, so it stops.
			page.setInstanceFollowRedirects(false);
			int code = page.getResponseCode();
			String next = page.getHeaderField("Location");
			page.disconnect();
			if (code / 100 != 3) {
				client.onPageFinished(view, url);
				return;
			}
			url = next;
		}
	}

	@Test
	public void sharingFirstConnectsTheAccountOnItsAuthorisationPage() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		dashboard.getTabHost().setCurrentTab(4);
		ListView shared = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_shared_list);
		waitUntil(() -> shared.getChildCount() > 1);
		// Row 1 of the shared list leads to this screen, which is why the wait above needs more
		// than one row.
		shared.performItemClick(shared.getChildAt(1), 1, 1);
		SharedSinaWeiboActivity share = nextScreen();

		sendButton(share).performClick();
		ConnectSinaWeiboActivity connect = nextScreen();
		browse(connect, (WebView) connect.findViewById(R.id.common_web));
		assertTrue(connect.isFinishing());
		assertEquals(standIns.store.account("alice@example.com").sinaToken, app().getPreferenceCenter().getSinaWeiboToken());

		// With the token now stored, the same button is expected to post directly, and the test
		// waits for the toast rather than another connect screen.
		sendButton(share).performClick();
		waitUntil(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
		String message = share.getString(R.string.text_activity_shared_sina_weibo_content_hint_msn);
		assertTrue(standIns.store.posts.stream().anyMatch(p -> p.actor.equals("alice@example.com") && message.equals(p.content)));
	}

}
