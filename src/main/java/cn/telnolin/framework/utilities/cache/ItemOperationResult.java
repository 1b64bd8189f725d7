/*
 * Pairs the item an operation produced with the persist action it needs; a null action means
 * nothing is written.
 */
package cn.telnolin.framework.utilities.cache;

import cn.telnolin.framework.utilities.cache.CacheWithPersistBase.PersistActionKind;

public class ItemOperationResult<TItem> {

	private PersistActionKind action;
	private TItem item;
	
	public final PersistActionKind getAction(){
		return action;
	}
	
	/**
	 * Protected, so only subclasses and classes in this package can set the result.
	 */
	protected final void setAction(PersistActionKind action){
		this.action = action;
	}
	
	public final TItem getItem(){
		return item;
	}
	
	protected final void setItem(TItem value){
		this.item = value;
	}
	
}
