/*
 * Formats a location fix into a debug string from a localized format resource, filling in
 * latitude, longitude, accuracy, provider and the fix's age.
 */
package cn.telnolin.shared.helpers;

import android.location.Location;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

import java.util.Date;

public class LocationHelper {

    public static String extractLocationInfo(Location loc) {
        // The age is the current time minus the fix time, both in epoch milliseconds.
        return String.format(
                ApplicationWithCenterHub.getInstance().getString(R.string.dev_debug_obtain_location_detail_shared),
                loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), loc.getProvider(),
                new Date().getTime() - loc.getTime());
    }

    private LocationHelper() {
    };

}
