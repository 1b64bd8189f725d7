/*
 * Opens a recommendation link in whichever app the user picks. doExecute checks and unpacks the
 * arguments, then execute builds an ACTION_VIEW intent for the URL and hands it to the chooser
 * helper.
 */
package cn.telnolin.msn.modules.more.action;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

/*
 * 推荐朋友的菜单项，通过选择器打开推荐链接
 */
public class ChoseRecommendAction extends SharedActionBase {
	/**
	 * Holds the raw args from the latest doExecute so execute can pass them on to
	 * obtainActionArgsText.
	 */
	private Object[] arg;
	public ChoseRecommendAction(IActivityExtender context) {
		super(R.id.more_context_menu_recommend, null, R.string.text_activity_more_recommend_hear_msn, null, context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		arg=args;
		// args must be non-null and hold at least two Strings, title first and URL second. For
		// example, a one-element array or a non-String second entry throws
		// UnsupportedOperationException.
		if (args.length<=1||!(args[0] instanceof String)||!(args[1] instanceof String))
			throw new UnsupportedOperationException();
		execute(sender, (String)args[0], (String)args[1]);
		return true;
	}
	
	protected void execute(Object sender, String title, String url) {
		Uri uri  = Uri.parse(url);
		Intent it = new Intent();

		it.setAction(Intent.ACTION_VIEW);
		it.setData(uri);
		ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), it);
		ChoseRecommendAction.this.obtainActionArgsText(sender, arg, null);
	}
	
	
}
