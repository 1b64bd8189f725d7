/*
 * Registers TabHost and TabSpec with shadows that override nothing, so their real framework code
 * runs when the dashboard builds its tabs.
 */
package cn.telnolin.msn.host;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Robolectric's tab host only lists its tabs; a device's shows their indicators and starts each
 * tab's activity, as the app's dashboard needs. TabSpec likewise keeps its real behaviour.
 */
@Implements(TabHost.class)
public class ShadowTabHostOfDevice extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpecOfDevice {
	}
}
