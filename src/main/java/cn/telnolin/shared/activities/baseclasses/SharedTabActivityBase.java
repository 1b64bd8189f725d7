/*
 * Builds the tabs of a tab activity and reaches into their indicator views. addTabSpec asks a
 * TabViewPreparer to inflate the indicator layout named by the subclass's
 * getTabIndicatorLayoutResId, falling back to one shared default preparer. It then optionally sets
 * an id on the indicator and registers the spec with the TabHost. findOrAddViewInTabIndicator lets
 * an activity hosted inside a tab walk up its parent chain to the enclosing SharedTabActivityBase,
 * look up an indicator by that id in its TabWidget, and get or create a child view there through
 * WidgetHelper. The default preparer is a single static instance shared by every subclass and
 * holds only the two view ids.
 */
package cn.telnolin.shared.activities.baseclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.telnolin.R;
import cn.telnolin.framework.activities.baseclasses.TabActivityBase;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.shared.helpers.WidgetHelper;
import cn.telnolin.shared.helpers.misc.IViewCreator;

/**
 * {@link TabActivityBase}的扩展类型，添加一些常用的方法，并提供的tab view的默认实现。
 */
public abstract class SharedTabActivityBase
    extends TabActivityBase<IPatternLayoutInfo> {

    /**
     * Default instance of {@link TabViewPreparer}.
     */
    private static final DefaultTabViewPreparer defaultTabViewPreparer =
        new DefaultTabViewPreparer(R.id.default_tab_indicator_text, R.id.default_tab_indicator_icon);

    /**
     * Add a new tab into this tab region.
     *
     * @param id The resource id to set to the root view of the new tab.
     * @param textResId The text resource id for the tab to add.
     * @param iconResId The icon resource id for the tab to add.
     * @param intent The intent of activity to send to the new tab.
     * @param viewPreparer The view preparer to create the indicator for the new tab.
     * @return The created {@link TabHost.TabSpec} instance.
     */
	protected final TabHost.TabSpec addTabSpec(Integer id, Integer textResId, Integer iconResId, Intent intent, TabViewPreparer viewPreparer){

		// A null preparer selects the shared default, which fills the views with ids
		// default_tab_indicator_text and default_tab_indicator_icon inside the inflated layout.
		if(viewPreparer == null)
			viewPreparer = defaultTabViewPreparer;
		
		// The tag is the decimal text of textResId, so two tabs with the same text resource get
		// the same tag, and a null textResId gives the tag "null".
		TabHost.TabSpec ret = getTabHost().newTabSpec(String.valueOf(textResId));
		// The layout id is asked of the subclass on every call and inflated again, so each tab
		// gets its own indicator view.
		View tabView = viewPreparer.prepareTabView(this, getTabIndicatorLayoutResId(), textResId, iconResId);
		// When the preparer returns null the spec gets no indicator from here, but the content
		// intent is still set and the tab is still added.
		if(tabView != null){
			// This id is what findOrAddViewInTabIndicator later passes as tabId to find the
			// indicator inside the TabWidget.
			if(id != null)
				tabView.setId(id);
			
			ret.setIndicator(tabView);
		}
		ret.setContent(intent);
		// The tab is added only after its indicator and content are set on the spec.
		getTabHost().addTab(ret);
		return ret;
	}
	
	/**
	 * 获取tab indicator view的布局资源id。
	 * @return the resource id
	 */
	protected abstract int getTabIndicatorLayoutResId();
	
	/**
	 * 遍历父类直到找到{@link SharedTabActivityBase}为止。
	 * @param activity The activity to begin the search
	 * @return the found {@link SharedTabActivityBase} instance.
	 */
	private static final SharedTabActivityBase findTabActivityInAncestor(Activity activity){
		
		SharedTabActivityBase ret = null;
		
		// Checks the given activity first, then each getParent() in turn, and returns null when
		// nothing up to the top of the chain is a SharedTabActivityBase, for example for an
		// activity not hosted in tabs.
		while(activity != null){
			if(activity instanceof SharedTabActivityBase){
				ret = (SharedTabActivityBase)activity;
				break;
			}
			
			activity = activity.getParent();
		}
		
		return ret;
	}
	
	/**
	 * This is helper method to find a view in tab indicator, if not found, then create the view and display it. 
	 * @param activity the activity is in a tab of a tab activity or class extends from TabActivityBase
	 * @param tabId the id of the tab indicator located
	 * @param viewId The view id for the view.
	 * @param viewCreator The instance of the interface which will be invoked once the view cannot be found.
	 * @return The view matching the given id.
	 */
	protected static final View findOrAddViewInTabIndicator(Activity activity, int tabId, int viewId, IViewCreator viewCreator){
		
		View ret = null;
		SharedTabActivityBase tabActivity = findTabActivityInAncestor(activity);
		if(tabActivity != null){
			
			// tabId is the id set in addTabSpec; an indicator that is missing or is not a
			// ViewGroup leaves the result null, so callers must handle null.
			View v = tabActivity.getTabWidget().findViewById(tabId);
			if(v instanceof ViewGroup){
				// WidgetHelper looks for viewId inside the indicator and calls viewCreator only
				// when it is not found there.
				ret = WidgetHelper.findOrAddViewInContainer(viewId, (ViewGroup)v, viewCreator);
			}
		}
		
		return ret;
	}
	
	
	/**
	 * The interface denoting create the view to display the tab indicator.
	 */
	public interface TabViewPreparer{
		
		/**
		 * Create the view to display the tab indicator.
		 * @param context The context to display the indicator.
		 * @param layoutResId The layout resource id of the indicator view.
		 * @param textResId The text resource id of the indicator.
		 * @param iconResId The icon resource id of the indicator.
		 * @return The view object.
		 */
		View prepareTabView(Context context, int layoutResId, Integer textResId, Integer iconResId);
	}
	
	/**
	 * Default implementation of {@link TabViewPreparer} interface.
	 */
	public static class DefaultTabViewPreparer
	    implements TabViewPreparer{

		/**
		 * Instantiate the object.
		 * @param textViewId The id of {@link TextView}.
		 * @param imageViewId The id of {@link ImageView}.
		 */
		public DefaultTabViewPreparer(Integer textViewId, Integer imageViewId){
			this.textViewId = textViewId;
			this.imageViewId = imageViewId;
		}
		/**
		 * Either id may be null, which makes prepareTabView skip that view.
		 */
		private Integer textViewId;
		private Integer imageViewId;
		
		/**
		 * 获取设置的{@link TextView}的id。
		 * @return the text view id.
		 */
		protected final Integer getTextViewId(){
			return textViewId;
		}
		
		/**
		 * 获取设置的{@link ImageView}的id。
		 * @return the image view id. 
		 */
		protected final Integer getImageViewId(){
			return imageViewId;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public View prepareTabView(Context context, int layoutResId, Integer textResId, Integer iconResId){
			
			// Inflates without a parent; each view is filled only when its configured id and the
			// matching resource id are both non-null and the found view has the expected type, so
			// a layout without the icon view still yields a text-only indicator.
			View ret = View.inflate(context, layoutResId, null);
			if(ret != null){
				if(textViewId != null && textResId != null){
					View txt = ret.findViewById(textViewId);
					if(txt != null && txt instanceof TextView)
						((TextView)txt).setText(context.getString(textResId));
				}
				
				if(imageViewId != null && iconResId != null){
					View img = ret.findViewById(imageViewId);
					if(img != null && img instanceof ImageView)
						((ImageView)img).setImageDrawable(context.getResources().getDrawable(iconResId));
				}
			}
			
			return ret;
		}
	}
}
