/*
 * Drives the More tab's recommendation list into RecommendActivity on Robolectric's device. It
 * checks that the first app is named Notes and shows a decoded bitmap icon. Tapping it must start
 * a chooser wrapping a view intent for that app's store page. Each step waits first, because the
 * rows and the icon only appear after loading.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

/** The app icons are decoded, which Robolectric's device does only with its native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendActivityTest extends AppTestBase {

	@Test
	public void listsTheRecommendedAppsAndOpensTheChosenOne() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		// Tab index 4 is where the test expects the More screen, so reordering the dashboard's
		// tabs breaks the lookup of the recommend list.
		dashboard.getTabHost().setCurrentTab(4);
		ListView more = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_recommend_list);
		waitUntil(() -> more.getChildCount() > 0);
		more.performItemClick(more.getChildAt(0), 0, 0);
		RecommendActivity recommend = nextScreen();

		ListView apps = (ListView) recommend.findViewById(R.id.list_more_recommend);
		waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0 && apps.getChildCount() > 0
				&& apps.getChildAt(0).findViewById(R.id.recommend_name) != null);
		assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.recommend_name)).getText().toString());
		ImageView icon = (ImageView) apps.getChildAt(0).findViewById(R.id.recommend_image);
		// The icon counts as decoded only once it is a BitmapDrawable, which needs the native
		// graphics mode set on the class.
		waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		apps.performItemClick(apps.getChildAt(0), 0, apps.getItemIdAtPosition(0));

		// getNextStartedActivity hands back the oldest start not yet read. The chooser is read
		// here because the click is the only start after RecommendActivity was taken by
		// nextScreen.
		Intent chooser = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=example.notes"), view.getData());
	}

}
