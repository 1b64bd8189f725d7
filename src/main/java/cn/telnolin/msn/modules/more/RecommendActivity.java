/*
 * Shows a list of recommended items fetched from a remote service and acts on the one the user
 * taps. The constructor hooks a pre-create listener that builds mRecommend, the items wrapper.
 * Each render then starts a RetrieveRecommendTask that hands that wrapper to its base class, so
 * the wrapper has to exist before the first render. Fetched items reach the list through the
 * adapter the wrapper asks for in getCorrespondingAdapter, which reuses the activity's adapter
 * once one is set. A tap on a row passes that row's item, its name and its redirect URL to
 * ChoseRecommendAction.
 */
package cn.telnolin.msn.modules.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.more.action.ChoseRecommendAction;
import cn.telnolin.msn.modules.more.data.api.RecomendServiceInvoker;
import cn.telnolin.msn.modules.more.data.api.RecommendItem;
import cn.telnolin.msn.modules.more.data.api.RetrieveRecommendResult;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

/**
 * 推荐列表页面
 */
public class RecommendActivity extends AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<RecommendItem>, ListView> {

    /**
     * Shared by the task and the adapter; it is created in initvas and stays null until the
     * pre-create event fires, so no RetrieveRecommendTask may be built before then.
     */
    private MergableItemsWrapper<RecommendItem, RetrieveRecommendResult> mRecommend;

    public RecommendActivity() {
        // Registered in the constructor so the wrapper is in place ahead of creation, before any
        // render builds a task around it.
        addOnPreCreateListener(this, new ActivityBundleEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                initvas();
            }
        });
    }

    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
        // Every call, refresh or not, builds a new task over the same wrapper; the returned
        // register lets the caller attach status listeners to this load.
        RetrieveRecommendTask task = new RetrieveRecommendTask(renderTypeInfo);
        task.execute();

        return task.getStatusUpdatorRegister();
    }

    private void initvas() {
        mRecommend = new MergableItemsWrapper<RecommendItem, RetrieveRecommendResult>(RecommendItem.class) {

            @Override
            protected ItemsAdapterBase<RecommendItem> getCorrespondingAdapter() {
                // Reuses whatever adapter is already set on the activity, so later loads refill
                // the same adapter; only the first call finds null and creates a RecommendAdapter
                // over the wrapper's items provider.
                ItemsAdapterBase<RecommendItem> ret = (ItemsAdapterBase<RecommendItem>) RecommendActivity.this.getAdapter();
                if (ret == null) {
                    ret = new RecommendAdapter(RecommendActivity.this, getItemsProvider());
                }
                // Set on every call; on later calls this re-sets the same object, and on the first
                // call it attaches the new adapter to the list.
                RecommendActivity.this.setAdapter(ret);
                return ret;
            }
        };
    }

    @Override
    protected void onListItemClick(ListView parent, View itemView, int position, long id) {
        super.onListItemClick(parent, itemView, position, id);

        // position is used directly as an index into the adapter's items; a null item is ignored
        // and no action runs.
        RecommendItem item = getAdapter().getItem(position);

        if (item != null) {
            ChoseRecommendAction action = new ChoseRecommendAction(this);
            // The action receives the whole item plus its name and redirect URL as separate
            // arguments.
            action.executeAction(item, item.getName(), item.getRedirectUrl());
        }
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return null;
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                // add navigation
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public Integer getTextResId() {
                        // The left side is a back button: this text, the shared back layout and a
                        // click handler that calls finish().
                        return R.string.text_common_back_shared;
                    }

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_back_shared;
                    }

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finish() closes only this screen, returning to whichever
                                // activity launched it.
                                RecommendActivity.this.finish();
                            }
                        };
                    }

                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_more_recommend_hear_msn;
                    }
                };
            }
        };
    }

    public static void comeToMe(Context context) {
        Intent i = new Intent(context, RecommendActivity.class);
        // No extras are passed; the list itself is loaded by render after the screen starts.
        context.startActivity(i);
    }

    @Override
    protected int getAdapterViewId() {
        // Must match a ListView inside the layout from getLayoutResId, since the base class is
        // typed on ListView.
        return R.id.list_more_recommend;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_more_recommend_layout_msn; // Return the content-layout id
    }

    /**
     * Binds each RecommendItem to a row inflated from item_recommend_msn.
     */
    private class RecommendAdapter extends ItemsAdapterWithBehaviorsBase<RecommendItem> {

        protected RecommendAdapter(IActivityExtender activity, ItemsAdapterBase.IItemsProvider<RecommendItem> itemsProvider) {
            super(activity, R.layout.item_recommend_msn, itemsProvider);
        }

        @Override
        public boolean supportsPaging() {
            // Paging is turned off, so the list is shown as one fetched set.
            return false;
        }

        @Override
        protected void fillNormalItemView(int position, View itemView, ViewGroup parent) {
            RecommendItem item = (RecommendItem) getItem(position);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.recommend_name);
            TextView descriptionTextView = (TextView) itemView.findViewById(R.id.recommend_dail);
            MsnIconView iconImageView = (MsnIconView) itemView.findViewById(R.id.recommend_image);

            // A null item leaves the row's views unchanged.
            if (item != null) {
                // The icon URL and the description are trimmed of surrounding whitespace before
                // use, while the name is shown as is.
                String url = item.getIcon().trim();
                nameTextView.setText(item.getName());
                descriptionTextView.setText(item.getDescription().trim());
                // The icon is loaded from the trimmed URL, with IMAGE_CHECKIN_EDGE and this
                // activity passed along.
                iconImageView.setImageRemoteUrl(url, MsnConstants.Application.IMAGE_CHECKIN_EDGE, RecommendActivity.this);
            }

        }
    }

    /**
     * Fetches recommendations into mRecommend while a loading view shows the
     * task_message_down_recommend text.
     */
    private class RetrieveRecommendTask extends ItemsInvokerTaskBase<RecommendItem, RetrieveRecommendResult, RecommendItem> {

        protected RetrieveRecommendTask(IRenderTypeInfo renderTypeInfo) {
            super(RecommendActivity.this, new TaskProgressViewerByLoading(RecommendActivity.this, R.string.task_message_down_recommend), mRecommend, renderTypeInfo);
        }

        @Override
        protected RetrieveRecommendResult doExecuteWithPaging(PagingInfo pg) throws Exception {
            // A new invoker is made for each run, and the PagingInfo from the base class is passed
            // through unchanged.
            RecomendServiceInvoker rsi = new RecomendServiceInvoker(RecommendActivity.this);

            return rsi.retrieveRecommend(pg);
        }
 
    }


}
