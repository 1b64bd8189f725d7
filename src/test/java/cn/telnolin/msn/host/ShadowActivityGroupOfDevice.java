package cn.telnolin.msn.host;

import org.robolectric.annotation.Implements;

import android.app.ActivityGroup;

/**
 * Robolectric's activity group keeps a current activity of its own; a device's is the one its
 * local activity manager runs, which the app's tab host reads. Otherwise it is the device's activity.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupOfDevice extends ShadowActivityOfDevice {
}
