/*
 * Casts an object to IRoutineCarrier, returning null for null or for any object that does not
 * implement it.
 */
package cn.telnolin.framework.utilities.routine;

public class RoutinUtil {
	public static IRoutineCarrier getRoutine(Object obj){
		return obj instanceof IRoutineCarrier ? (IRoutineCarrier)obj : null;
	}
}
