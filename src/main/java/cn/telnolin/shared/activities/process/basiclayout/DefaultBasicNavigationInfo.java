/*
 * Default navigation info: it gives the shared default navigation part layout, which the filler
 * inflates into the navigation container.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.R;

/**
 * Default navigation info, do nothing to navigation layout.
 */
public class DefaultBasicNavigationInfo implements IBasicNavigationInfo {
    @Override
    public int getNavigationPartLayoutResId() {
        return R.layout.pattern_part_navigation_default_shared;
    }

    /**
     * No-op, so the inflated part is shown exactly as its layout resource defines it.
     */
    @Override
    public void fillNavigation(ActivityBasicLayoutFiller filler, ViewGroup container,
            View navigationPartView, IBasicPatternLayoutInfo layout,
            IBasicNavigationDefinition navigation) {
    }
}
