/*
 * Builds the Dashboard through Robolectric's full lifecycle with a stored account and running
 * standIns, and checks that it has five tabs with index 2 selected and hosting the friends screen.
 */
package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TabHost;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.modules.chat.FriendsActivity;

public class DashBoardActivityTest extends AppTestBase {

	@Test
	public void opensWithItsFiveTabsOnFriends() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		TabHost tabs = dashboard.getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(FriendsActivity.class, dashboard.getCurrentActivity().getClass());
	}
}
