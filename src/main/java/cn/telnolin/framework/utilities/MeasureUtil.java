/*
 * Converts density-independent units to pixels using the application's display density.
 */
package cn.telnolin.framework.utilities;

import cn.telnolin.framework.core.ApplicationWithCenterHub;

public class MeasureUtil {
    public static float convertToPixel(float dip) {
        final float scale = ApplicationWithCenterHub.getInstance()
                .getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5, which truncates to 15.
        return (int) (dip * scale + 0.5f);
    }

}
