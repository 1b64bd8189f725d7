/*
 * Shared action that refreshes the owner activity after hiding an error view in the body of the
 * default basic layout, then logs the run. doExecute extracts an optional IRenderTypeInfo from
 * args and hands it to execute, which subclasses may override or call directly with a render type.
 */
package cn.telnolin.shared.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;
import cn.telnolin.shared.helpers.misc.IViewCreator;

public class RefreshAction extends SharedActionBase {
	
	public RefreshAction(IActivityExtender ownerActivity) {
		super(63001, null, R.string.text_common_refresh_shared, R.drawable.menu_refresh_msn, ownerActivity);			
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		IRenderTypeInfo renderTypeInfo = null;
		// A missing first argument, or one of any other type, leaves renderTypeInfo null, and that
		// null is passed through to refresh as is.
		if(args.length > 0 && args[0] instanceof IRenderTypeInfo)
			renderTypeInfo = (IRenderTypeInfo) args[0];
		execute(sender, renderTypeInfo);
		return true;
	}

	protected void execute(Object sender, IRenderTypeInfo renderTypeInfo) {
		IPatternLayoutInfo layout = getOwnerActivity().getPatternLayoutInfo();
		if(layout instanceof DefaultBasicPatternLayoutInfo) {
			// findOrAddViewInBody is given errorViewCreator for the case where no R.id.error view
			// exists yet. Hiding the view before refresh clears a previous failure display.
			View faliedView = ((DefaultBasicPatternLayoutInfo) layout).findOrAddViewInBody(R.id.error, this.errorViewCreator);
			if (faliedView != null)
				faliedView.setVisibility(View.GONE);
		}
		// With any other layout type, no error view is touched and only the refresh and log run.
		getOwnerActivity().refresh(renderTypeInfo);
		logAction(sender, null, null);
	}
	
	/**
	 * Inflates the loading error layout with attachToRoot false, leaving the adding of the view to
	 * the caller.
	 */
	private IViewCreator errorViewCreator = new IViewCreator() {

		@Override
		public View createView(Context context, ViewGroup root) {
			return ApplicationWithCenterHub.getInstance()
					.getSystemServiceCenter().getLayoutInflater(context).inflate(R.layout.task_progress_view_loading_error_by_network_msn, root, false);
		}
		
	};
}
