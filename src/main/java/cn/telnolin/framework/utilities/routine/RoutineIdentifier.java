/*
 * Empty class with no state; since equals is not overridden, instances compare only by identity.
 */
package cn.telnolin.framework.utilities.routine;

public class RoutineIdentifier {
}
