/*
 * Runs a list of idle processors one step at a time while a looper's message queue is idle. The
 * subclass supplies the processors at construction. startDaemon posts a runnable to the looper's
 * handler, and on that thread every processor is reset and an idle handler is registered. Each
 * idle call runs one step of the first unfinished processor. When all processors report finished,
 * or a step throws, the handler returns false to unregister itself and clears the running flag, so
 * startDaemon can start again.
 */
package cn.telnolin.shared.suites.imagecaching.deamon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 空闲时的评估/处理守护者基类
 */
public abstract class IdleDaemonBase {

    private Context context;
    private ImmutableLooperProvider looperProvider;
    private List<IIdleProcessor> processors;

    public IdleDaemonBase(Context context, ImmutableLooperProvider looperProvider) {
        this.context = context;
        this.looperProvider = looperProvider;
        this.processors = new ArrayList<IIdleProcessor>();
        // Called from the constructor, so fields the subclass sets in its own constructor are not
        // yet assigned here.
        addProcessors(this.processors);
    }

    protected abstract void addProcessors(List<IIdleProcessor> processors);

    public final Context getContext() {
        return this.context;
    }

    protected ImmutableLooperProvider getImmutableLooperProvider() {
        // Without a provider the daemon runs on the UI looper.
        return this.looperProvider != null ? this.looperProvider : ImmutableLooperProvider.uiLooperProvider;
    }

    private boolean running;

    public final boolean isRunning() {
        return this.running;
    }

    public final Handler getHandler() {
        return getImmutableLooperProvider().getHandler();
    }

    protected void reset() {
        if (!EmptyUtil.isEmpty(this.processors)) {
            for (IIdleProcessor processor : this.processors) {
                processor.reset();
            }
        }
    }

    private Runnable emptyRunnable = new Runnable() {
        public void run() {
        }
    };

    public synchronized boolean startDaemon() {
        boolean ret = false;

        if (!isRunning()) {// if not running
            if (isPendingStart()) {
                if (!EmptyUtil.isEmpty(this.processors)) {
                    getHandler().post(startRunnable);
                    ret = true;
                }
                this.running = true;
            }
        }

        return ret;
    }

    protected boolean isPendingStart() {
        return true;
    }

    protected boolean immuLongIdle() {
        return true;
    }

    protected long getImmuLongIdleInterval() {
        return 1000;
    }

    protected void onDaemonRunningOut() {
    }

    private Runnable startRunnable = new Runnable() {

        public void run() {
            LogUtil.d(IdleDaemonBase.this, "daemon:start in looper:%s, queue:%s", Looper.myLooper(), Looper.myQueue());

            reset();
            Looper.myQueue().addIdleHandler(cleanImageCacheIdleHandler);
        }
    };

    private MessageQueue.IdleHandler cleanImageCacheIdleHandler = new MessageQueue.IdleHandler() {
        public boolean queueIdle() {
            boolean ret = false;// 没有成功的扫描:就是结束了

            try {
                // Processors run in list order: a later one gets steps only after every earlier
                // one reports finished.
                for (IIdleProcessor processor : processors) {
                    if (processor != null && !processor.isFinished()) {
                        processor.doInIdle();
                        ret = true;
                        break;
                    }
                }

                if (ret) {// if need continu to process
                    if (immuLongIdle()) {
                        // Posting an empty delayed message (1000 ms by default) wakes the queue
                        // later so it goes idle again and this handler is called for the next
                        // step.
                        getHandler().postDelayed(emptyRunnable, getImmuLongIdleInterval());
                    }
                } else {
                    LogUtil.d(this, "daemon:finish deamon.");
                    onDaemonRunningOut();
                    running = false;
                }
            } catch (Exception e) {// 未知错误都应该忽略!
                LogUtil.w(this, e, "daemon:running daemon");
                running = false;
            }

            return ret;
        }
    };
}
