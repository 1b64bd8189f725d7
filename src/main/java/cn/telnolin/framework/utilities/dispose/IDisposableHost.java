/*
 * Declares a dispose callback, plus Stub, a shared no-op instance that StubIfNull returns in place
 * of a null host.
 */
package cn.telnolin.framework.utilities.dispose;

public interface IDisposableHost {

    void dispose(boolean isInSync);

    public static final class Stub implements IDisposableHost {

        private static Stub defaultInstance = new Stub();

        public static final IDisposableHost StubIfNull(IDisposableHost disposable) {
            return disposable == null ? defaultInstance : disposable;
        }

        @Override
        public void dispose(boolean isInSync) {
            // NOTHING..
        }
    }
}
