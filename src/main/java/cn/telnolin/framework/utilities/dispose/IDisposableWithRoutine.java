/*
 * Combines the dispose callback with IRoutineCarrier in one interface.
 */
package cn.telnolin.framework.utilities.dispose;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

public interface IDisposableWithRoutine extends IDisposableHost, IRoutineCarrier {
}
