/*
 * Keeps a key-to-item HashMap for one owner account and implements the base cache's merge and
 * delete by inserting, merging into or removing map entries. Subclasses supply the key, the result
 * type and the merge rule, and can adjust the chosen action or keep extra caches through hooks
 * called on every operation. Routine identity is delegated to the carrier passed in.
 */
package cn.telnolin.framework.utilities.cache;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.messaging.contacts.data.AccountItem;

import java.util.Collection;
import java.util.HashMap;

// TODO Refactor the generics code to use constraint based generics like C# to force to derive from MessagingItemBase
// TODO Figure out way to validate that the TKey is indeed the key of TItem if that impl is provider as well
public abstract class MessagingCacheWithPersistBase<TItem,TKey,TOperationResult extends ItemOperationResult<TItem>> extends CacheWithPersistBase<TItem,TOperationResult> implements IRoutineCarrier {
	
	private final IRoutineCarrier routineCarrier;
	private final AccountItem owner;
	
	private final HashMap<TKey,TItem> cache = new HashMap<TKey,TItem>();
	
	/**
	 * Static, so every instance of every subclass uses this one looper provider for its persist
	 * runnables.
	 */
	private static final ImmutableLooperProvider cacheLooperProvider = new ImmutableLooperProvider("cache", null);
	
	/**
	 * Throws through assertArgumentNotNull when either argument is null.
	 */
	protected MessagingCacheWithPersistBase(IRoutineCarrier routineCarrier, AccountItem owner) {
		ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
		ExceptionUtil.assertArgumentNotNull(owner, "owner");
		
		this.routineCarrier = routineCarrier;
		this.owner = owner;
	}
	
	@Override
	public RoutineIdentifier getRoutineIdentifier() {
		return this.routineCarrier.getRoutineIdentifier();
	}

	@Override
	protected ImmutableLooperProvider getLooperProvider() {
		return cacheLooperProvider;
	}
	
	protected final HashMap<TKey,TItem> getMainCache(){
		return cache;
	}
	
	protected final AccountItem getOwner(){
		return this.owner;
	}
	
	protected final TItem getCachedItemByKey(TKey key) {
		return cache.get(key);
	}
	
	protected interface IIterateCallback<T> {
		T deal(T item);
	}
	
	/**
	 * Returns the first non-null value the callback gives, or null if the map is empty or every
	 * call gives null; HashMap order is unspecified, so which match wins is not fixed.
	 */
	protected final TItem iterateCachedItem(IIterateCallback<TItem> callback){
		ExceptionUtil.assertArgumentNotNull(callback, "callback");
		
		TItem ret = null;
		
		Collection<TItem> items = cache.values();
		for(TItem item : items){
			ret = callback.deal(item);
			if(ret != null){
				break;
			}
		}
		
		return ret;
	}
	
	protected final TItem getCachedItemByItem(TItem item){
		return getCachedItemByKey(getKey(item));
	}
	
	protected abstract TKey getKey(TItem item);
	
	protected abstract TOperationResult buildOperationResult();
	
	protected final void addItemIntoMainCache(TItem item) {
		cache.put(getKey(item), item);
	}
	
	protected final TItem removeItemFromMainCache(TItem item) {
		return cache.remove(getKey(item));
	}
	
	/**
	 * A new key is stored as given with INSERT. An existing key gets UPDATE, and the result holds
	 * mergeItem's output while the map keeps the original object. A null item gives an empty
	 * result but still runs the extra-cache hook.
	 */
	protected final TOperationResult addOrChangeItemInCache(TItem item,int reserveFlags){
		TOperationResult ret = buildOperationResult();
		
		if (item != null) {
			TItem origin = getCachedItemByItem(item);
			// Runs before the action is set, so the hook sees the result without an action yet.
			processOriginState(ret,origin,item,reserveFlags);
			
			if (origin == null) {
				ret.setAction(determinePersistAction(PersistActionKind.INSERT,origin,item));
				ret.setItem(item);
				addItemIntoMainCache(item);
			}
			else {
				ret.setAction(determinePersistAction(PersistActionKind.UPDATE,origin,item));
				ret.setItem(mergeItem(origin, item));
			}
		}
		
		applyItemChangeForExtraCache(ret,reserveFlags);
		
		return ret;
	}
	
	/**
	 * Hook that may change or nullify the proposed action; returning null suppresses the write.
	 */
	protected PersistActionKind determinePersistAction(PersistActionKind quote,TItem origin,TItem update){
		return quote;
	}
	
	protected abstract TItem mergeItem(TItem origin, TItem update);
	
	/**
	 * Removing a key that is not cached leaves the action null, so the base class posts no delete;
	 * when it is cached, the result holds the removed cached object, not the argument.
	 */
	protected final TOperationResult removeItemFromCache(TItem item,int reserveFlags){
		TOperationResult ret = buildOperationResult();
		
		if(item != null) {
			TItem origin = removeItemFromMainCache(item);
			// The update argument is null here, which tells the hook this is a removal.
			processOriginState(ret, origin, null, reserveFlags);
			
			if (origin == null) {
				ret.setItem(item);
			}
			else {
				ret.setAction(determinePersistAction(PersistActionKind.DELETE,origin,item));
				ret.setItem(origin);
			}
		}
		
		applyItemChangeForExtraCache(ret,reserveFlags);
		return ret;
	}
	
	/**
	 * Empty hook for comparing the cached original with the incoming item before the action is
	 * chosen.
	 */
	protected void processOriginState(TOperationResult ret ,TItem origin,TItem update,int reserveFlags){
	}
	
	@Override
	protected final TOperationResult mergeItemInCache(TItem item, int reserveFlags) {
		return addOrChangeItemInCache(item, reserveFlags);
	}

	@Override
	protected final TOperationResult deleteItemFromCache(TItem item, int reserveFlags) {
		return removeItemFromCache(item, reserveFlags);
	}
	
	/**
	 * Empty hook called last in every add, change and remove, including null-item calls, for
	 * keeping secondary indexes in step.
	 */
	protected void applyItemChangeForExtraCache(TOperationResult result,int reserveFlags){
	}
	
}
