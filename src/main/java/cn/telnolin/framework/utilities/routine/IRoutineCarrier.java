/*
 * Contract for objects that expose the RoutineIdentifier they belong to.
 */
package cn.telnolin.framework.utilities.routine;

public interface IRoutineCarrier {
	public RoutineIdentifier getRoutineIdentifier();
}
