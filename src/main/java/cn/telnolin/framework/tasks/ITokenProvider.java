/*
 * IRoutineCarrier that also hands out a token as an untyped Object.
 */
package cn.telnolin.framework.tasks;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

public interface ITokenProvider extends IRoutineCarrier {

	public Object getToken();
}
