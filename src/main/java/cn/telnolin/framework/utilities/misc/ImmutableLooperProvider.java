/*
 * Supplies a Looper and a Handler bound to it, either by wrapping a given Looper or by starting a
 * named HandlerThreadWrapper the first time the looper is asked for. The looper and the handler
 * are created lazily under the instance lock, with a second null check inside the lock. getHandler
 * goes through getImmutableLooper, so asking for the handler also starts the thread. dispose quits
 * the looper, and getRoutineIdentifier returns the routine given at construction.
 */
package cn.telnolin.framework.utilities.misc;

import android.os.Handler;
import android.os.Looper;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.utilities.thread.HandlerThreadWrapper;

public class ImmutableLooperProvider implements IDisposableWithRoutine {
    /**
     * Shared provider for the main looper; it was built through the Looper constructor, so it has
     * no thread name and a null routine.
     */
    public static final ImmutableLooperProvider uiLooperProvider = new ImmutableLooperProvider(Looper.getMainLooper());
    private Handler handler;
    private Looper looper;
    private String threadName;
    private RoutineIdentifier routine;

    /**
     * No thread is started here, only on the first getImmutableLooper or getHandler call.
     */
    public ImmutableLooperProvider(String threadName, RoutineIdentifier routine) {
        this.threadName = threadName;
        this.routine = routine;
        DisposerHub.checkLogRoutineDisposable(this);
    }

    public ImmutableLooperProvider(Looper looper) {
        ExceptionUtil.assertArgumentNotNull(looper, "looper");
        this.looper = looper;
    }

    public final Looper getImmutableLooper() {
        if (looper == null) {
            synchronized (this) {
                if (looper == null) {
                    HandlerThreadWrapper looperThread = new HandlerThreadWrapper(threadName);
                    looperThread.startForLooper();
                    looper = looperThread.getLooper();
                }
            }
        }
        return looper;
    }

    public final Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(getImmutableLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public void dispose(boolean isInSync) {
        // This goes through getImmutableLooper, so disposing a thread-backed provider that was
        // never used starts its thread and then quits it.
        getImmutableLooper().quit();
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        return routine;
    }
}
