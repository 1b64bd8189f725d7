/*
 * Carries the old and the new value of a change.
 */
package cn.telnolin.framework.utilities.event;

public class ChangingEventArgs<T> extends EventArgs {

    private T oldObject, newObject;

    public ChangingEventArgs(T oldObject, T newObject) {
        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    public final T getOldObject() {
        return oldObject;
    }

    public final T getNewObject() {
        return newObject;
    }

    public boolean actuallyChanged() {
        // Compares by reference, so distinct but equal objects count as changed, and two nulls do
        // not.
        return oldObject != newObject;
    }

}
