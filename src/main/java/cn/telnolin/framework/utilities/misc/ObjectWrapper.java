/*
 * Mutable holder for a single reference, null until setObj is called.
 */
package cn.telnolin.framework.utilities.misc;

public class ObjectWrapper<TObject> {
    private TObject obj;

    public final TObject getObj() {
        return obj;
    }

    public final void setObj(TObject obj) {
        this.obj = obj;
    }
}
