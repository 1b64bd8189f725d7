/*
 * Base for centers tied to one routine: the constructor captures the hub's routine at build time
 * and passes the new instance to DisposerHub.checkLogRoutineDisposable, so each center stays bound
 * to the routine active when it was created.
 */
package cn.telnolin.framework.core;

import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

/**
 * An Application Center which is {@link IDisposableWithRoutine}.
 */
public abstract class ApplicationCenterWithRoutineBase extends ApplicationCenterBase implements IDisposableWithRoutine {
    private final RoutineIdentifier routine;

    public ApplicationCenterWithRoutineBase(final ApplicationWithCenterHub app) {
        super(app);

        routine = app.getCurrentRoutine();

        DisposerHub.checkLogRoutineDisposable(this);
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        return routine;
    }

    @Override
    public void dispose(final boolean isInSync) {
    }
}
