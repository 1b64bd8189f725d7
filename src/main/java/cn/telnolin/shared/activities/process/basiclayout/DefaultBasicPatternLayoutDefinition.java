/*
 * Default definition that maps the shared pattern layout to its root, body, header, left and right
 * navigation, and message container ids. Each sub-definition getter builds a new object on every
 * call, so callers cannot rely on identity or cached state.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import cn.telnolin.R;

public class DefaultBasicPatternLayoutDefinition implements IBasicPatternLayoutDefinition {
    @Override
    public int getPatternLayoutResId() {
        return R.layout.pattern_activity_default_shared;
    }

    @Override
    public DefaultBasicHeaderDefinition getHeaderDefinition() {
        return new DefaultBasicHeaderDefinition();
    }

    @Override
    public IBasicNavigationDefinition getLeftNavigationDefinition() {
        // Left and right definitions are anonymous classes that differ only in which header-side
        // container id they return.
        return new IBasicNavigationDefinition() {
            @Override
            public int getNavigationContainerId() {
                return R.id.pattern_header_left_navigation_container;
            }
        };
    }

    @Override
    public IBasicNavigationDefinition getRightNavigationDefinition() {
        return new IBasicNavigationDefinition() {
            @Override
            public int getNavigationContainerId() {
                return R.id.pattern_header_right_navigation_container;
            }
        };
    }

    @Override
    public int getRootContainerId() {
        return R.id.pattern_entire_layout;
    }

    @Override
    public int getBodyContainerId() {
        return R.id.pattern_body_container;
    }

    @Override
    public IBasicMessageDefinition getMessageDefinition() {
        return new DefaultBasicMessageDefinition();
    }
}
