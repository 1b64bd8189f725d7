package cn.telnolin.msn.host;

import org.robolectric.annotation.Implements;

import android.app.TabActivity;

/**
 * Robolectric's tab activity hands out a detached tab host of its own; a device's is the one in
 * the activity's layout, which the app's dashboard fills.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityOfDevice extends ShadowActivityGroupOfDevice {
}
