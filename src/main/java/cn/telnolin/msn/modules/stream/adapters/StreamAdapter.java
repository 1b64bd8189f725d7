/*
 * A list adapter for stream items that hands the filling of each row's view to one
 * StreamItemBinder created at construction. The binder gets the host and the base class's
 * disposable host. It also gets a flag when the constructor with an explicit layout id is used.
 * Paging and refresh support are plain flags that stay false until their setters are called.
 */
package cn.telnolin.msn.modules.stream.adapters;

import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;

import java.util.List;

public class StreamAdapter extends ItemsAdapterWithBehaviorsBase<StreamItem> {

  private boolean mSupportsPaging;
  private boolean mSupportsRefresh;
  private StreamItemBinder mItemBinder;

  private int mCount;
  
  public StreamAdapter(IActivityExtender host, List<StreamItem> items) {
    super(host, R.layout.item_stream_msn, items);
    
    this.initVars(host);
  }

  public StreamAdapter(IActivityExtender host, ItemsAdapterBase.IItemsProvider<StreamItem> itemsProvider) {
    super(host, R.layout.item_stream_msn, itemsProvider);
    
    this.initVars(host);
  }

  public StreamAdapter(IActivityExtender host, int resId,
      ItemsAdapterBase.IItemsProvider<StreamItem> itemsProvider, int flag) {
    super(host, resId, itemsProvider);
    
    this.initVars(host, flag);
  }
  
  private void initVars(IActivityExtender host) {
    this.mItemBinder = new StreamItemBinder(host, this.getDisposableHost());
  }

  /**
   * initVars runs after super returns, so getDisposableHost is read from a base that is already
   * constructed. The flag is passed to the binder unchanged.
   */
  private void initVars(IActivityExtender host, int flag) {
    this.mItemBinder = new StreamItemBinder(host, flag, this.getDisposableHost());
  }

  @Override
  public boolean supportsPaging() {
    return this.mSupportsPaging;
  }
  
  /**
   * The setter only stores the value and notifies nothing, so a change takes effect at the next
   * supportsPaging call.
   */
  public final void setSupportsPaging(boolean supportsPaging) {
    this.mSupportsPaging = supportsPaging;
  }
  
  @Override
  public boolean supportsRefresh() {
    return this.mSupportsRefresh;
  }
  
  public final void setSupportsRefresh(boolean supportsRefresh) {
    this.mSupportsRefresh = supportsRefresh;
  }
  
  /**
   * Every normal row is filled by the same binder, given the item at this position and the parent
   * view.
   */
  @Override
  protected void fillNormalItemView(int position, View itemView, ViewGroup parent) {
    this.mItemBinder.fillView(itemView, this.getItem(position), parent);
  }

  /**
   * The Integer is unboxed on assignment, so passing null throws NullPointerException.
   */
  public void setDataSetChangedCount(Integer count) {
    this.mCount = count;
  }

}
