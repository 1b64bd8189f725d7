/*
 * Base for an in-memory cache whose merge and delete operations are written to storage later on a
 * looper thread. Public mergeItem and deleteItem lazily initialize the cache once, apply the
 * change in memory through subclass hooks, and then, unless persisting is forbidden and only when
 * the result carries an action, post persistItem to the provider's handler. Posted runnables are
 * tagged with the cache instance, so clearPendingPersistRunnables drops only this cache's pending
 * writes.
 */
package cn.telnolin.framework.utilities.cache;

import android.os.Handler;
import android.os.SystemClock;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;

/**
 * TODO Optimization
 * TODO Try to hide methods such as {@link #prepareItemForPersist(Object, PersistActionKind)}, {@link #persistItem(Object, PersistActionKind)} so the full logic
 */
public abstract class CacheWithPersistBase<TItem, TOperationResult extends ItemOperationResult<TItem>> {
	
	/**
	 * Value for reserveFlags that requests no reservation behaviour.
	 */
	public static final int RESERVATION_FLAG_NONE = 0;
	
	public enum PersistActionKind {
		INSERT,
		UPDATE,
		DELETE
	}
	
	/**
	 * initialized is set only after initializeLocalCache returns normally, so a throwing
	 * initialization is retried on the next call.
	 */
	private boolean initialized;
	private boolean initializing;
	
	protected abstract ImmutableLooperProvider getLooperProvider();

	protected abstract void initializeLocalCache();
	
	protected abstract void persistItem(TItem item, PersistActionKind action);
	
	protected abstract TOperationResult mergeItemInCache(TItem item, int reserveFlags);
	
	protected abstract TOperationResult deleteItemFromCache(TItem item, int reserveFlags);
	
	/**
	 * The initializing flag stops a re-entrant call from initializeLocalCache, which the reentrant
	 * lock would let through, from starting initialization a second time.
	 */
	protected final synchronized void ensureIntialized() {
		if (!initialized && !initializing) {
			initializing = true;
			try {
				LogUtil.d(this, "Initializing local cache...");
				initializeLocalCache();
				initialized = true;
			} finally {
				initializing = false;
			}
			LogUtil.d(this, "Local cache initialization completed.");
		}
	}
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	protected final Handler getHandler(){
		return getLooperProvider().getHandler();
	}
	
	public final synchronized TOperationResult mergeItem(TItem item, int reserveFlags, boolean forbidPersist) {
		ensureIntialized();
		return doMergeItem(item, reserveFlags, forbidPersist);
	}

	/**
	 * Skips ensureIntialized, so subclasses calling it directly must have initialized already.
	 */
	protected final TOperationResult doMergeItem(TItem item, int reserveFlags, boolean forbidPersist) {
		ExceptionUtil.assertArgumentNotNull(item, "item");
		
		TOperationResult ret = mergeItemInCache(item, reserveFlags);
		checkPersistItem(ret, forbidPersist);
		return ret;
	}
	
	public final synchronized TOperationResult deleteItem(TItem item, int reserveFlags, boolean forbidPersist) {
		ensureIntialized();
		return doDeleteItem(item, reserveFlags, forbidPersist);
	}

	protected final synchronized TOperationResult doDeleteItem(TItem item, int reserveFlags, boolean forbidPersist) {
		ExceptionUtil.assertArgumentNotNull(item, "item");
		
		TOperationResult ret = deleteItemFromCache(item, reserveFlags);
		checkPersistItem(ret, forbidPersist);
		return ret;
	}
	
	protected final void checkPersistItem(TOperationResult operationResult, boolean forbidPersist) {
		if (!forbidPersist) {
			checkPersistItem(operationResult.getItem(), operationResult.getAction());
		}
	}
	
	/**
	 * A null action means no write is needed; the item is prepared now, on the calling thread, and
	 * persisted later on the handler's thread.
	 */
	private void checkPersistItem(TItem item, final PersistActionKind action) {
		if (action != null) {
			final TItem itemForPersist = prepareItemForPersist(item, action);
			getHandler().postAtTime(new Runnable() {
				public void run() {
					persistItem(itemForPersist, action);
				}
			}, getRunnableToken(), SystemClock.uptimeMillis());
		}
	}
	
	/**
	 * Using the instance as the token keeps removals separate between cache instances that share a
	 * handler.
	 */
	private Object getRunnableToken() {
		return this;
	}
	
	protected final void clearPendingPersistRunnables() {
		getHandler().removeCallbacksAndMessages(getRunnableToken());
	}
	
	// Gives the item handed to the posted persist runnable; by default the item itself
	protected TItem prepareItemForPersist(TItem item, PersistActionKind action) {
		return item;
	}
		
}
