/*
 * Installs a process-wide default uncaught-exception handler when initialize runs. That handler
 * passes each uncaught throwable to the handler from getCrashLogExceptionHandler, then forwards it
 * to whichever default handler was installed before. The three handler getters throw
 * UnsupportedOperationException here, so unless a subclass overrides getCrashLogExceptionHandler,
 * the installed handler throws as soon as an exception arrives.
 */
package cn.telnolin.framework.core;

import cn.telnolin.framework.exceptions.IExceptionHandler;

/**
 * <p>
 * An {@link cn.telnolin.framework.core.ApplicationCenterBase Application Center} which is designated for processing of the Uncaught-Exceptions.
 * </p>
 *
 */
public class ExceptionCenter extends ApplicationCenterBase {
    private final Thread.UncaughtExceptionHandler globalUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(final Thread thread, final Throwable ex) {
            IExceptionHandler handler = getCrashLogExceptionHandler();

            handler.handleException(getApplication(), thread, ex, null, null);

            // Chaining keeps the earlier default handler's behaviour; the field is null when no
            // default was set before registration, so the call is skipped.
            if (originDefaultUncaughtExceptionHandler != null) {
                originDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        }
    };
    private Thread.UncaughtExceptionHandler originDefaultUncaughtExceptionHandler;

    public ExceptionCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        super.initialize();

        registerGlobalExceptionHandler();
    }

    /***
     * Crash-Log Exception Handler.
     *
     * @return Crash-Log Exception Handler instance.
     */
    public IExceptionHandler getCrashLogExceptionHandler() {
        throw new UnsupportedOperationException();
    }

    /***
     * Wizard Exception Handler.
     *
     * @return Wizard Exception Handler instance.
     */
    public IExceptionHandler getWizardExceptionHandler() {
        throw new UnsupportedOperationException();
    }

    /***
     * Task Exception Handler.
     *
     * @return Task Exception Handler instance.
     */
    public IExceptionHandler getTaskExceptionHandler() {
        throw new UnsupportedOperationException();
    }

    /**
     * Subclasses may return another handler; registerGlobalExceptionHandler installs whatever this
     * returns.
     */
    protected Thread.UncaughtExceptionHandler getGlobalUncaughtExceptionHandler() {
        return globalUncaughtExceptionHandler;
    }

    /**
     * The previous default is read before it is replaced; reversing the two steps would store this
     * center's own handler as the one to chain to.
     */
    private void registerGlobalExceptionHandler() {
        originDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(getGlobalUncaughtExceptionHandler());
    }
}
