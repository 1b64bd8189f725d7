/*
 * Base processor that walks items by increasing index, one per idle step. The first doInIdle only
 * calls initialize; each later call fetches the item at pos, advances pos, and processes the item
 * if non-null. The subclass must call finish to stop. reset restores the un-initialized state at
 * index 0.
 */
package cn.telnolin.shared.suites.imagecaching.deamon;

import android.content.Context;

public abstract class IdleProcessorBase<TItem> implements IIdleProcessor {

    private Context context;

    public IdleProcessorBase(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    private boolean finished;

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    protected final void finish() {
        this.finished = true;
        onFinished();
    }

    public void reset() {
        this.initialized = false;
        this.finished = false;
        this.pos = 0;
    }

    private boolean initialized;

    private int pos;

    protected abstract TItem getNext(int pos);

    protected void initialize() {
    }

    protected void onFinished() {
    }

    @Override
    public final void doInIdle() {
        if (!this.initialized) {
            initialize();
            this.initialized = true;
        } else {
            TItem item = getNext(this.pos);
            this.pos++;

            // Null items are skipped, but pos still advances past them.
            if (item != null) {
                doProcess(item);
            }
        }
    }

    protected abstract void doProcess(TItem item);
}
