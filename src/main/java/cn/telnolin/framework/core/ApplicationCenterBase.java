package cn.telnolin.framework.core;

import cn.telnolin.framework.utilities.ExceptionUtil;

/**
 * An Application Center to collect the Application Process which is designated for manage shared-functionalities under the selected scopes of concern.<br/>
 * Several centers could be grouped together into a logical area.
 */
public abstract class ApplicationCenterBase {
    private final ApplicationWithCenterHub application;

    /**
     * The hosting application must not be null, and every center keeps it for its whole lifetime.
     */
    public ApplicationCenterBase(final ApplicationWithCenterHub app) {
        ExceptionUtil.assertArgumentNotNull(app, "app");

        application = app;
    }

    protected ApplicationWithCenterHub getApplication() {
        return application;
    }

    /**
     * The hub calls this on each center only after every center of its group is registered, so
     * peers can already be looked up here.
     */
    public void initialize() {
    }
}
