/*
 * Base for shared actions bound to an owner activity; it orders actions by id and logs each
 * execution to the action log store. Subclasses call logAction after doing their work. getItem
 * assembles an ActionLogItem from the current account, the current time and texts from the
 * overridable obtain methods. logAction then inserts the item through the owner activity's storage
 * center, unless allowLogging is overridden to return false.
 */
package cn.telnolin.shared.actions;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Date;

public abstract class SharedActionBase extends ActionBase {
	
	private IActivityExtender ownerActivity;
	
	public final IActivityExtender getOwnerActivity() {
		return this.ownerActivity;
	}

	protected SharedActionBase(int id, Integer groupId, int titleResId, Integer iconResId, IActivityExtender ownerActivity) {
		super(id, groupId, titleResId, iconResId);
		// A null owner is rejected here because the getters and text methods below dereference it.
		ExceptionUtil.assertArgumentNotNull(ownerActivity, "ownerActivity");
		this.ownerActivity = ownerActivity;
	}
	
	@Override
	public int getOrder() {
		// Menu order equals the action id, so RefreshAction (63001) sorts before BackAction
		// (63002).
		return getId();
	}

	protected boolean allowLogging() {
		return true;
	}
	
	protected final void logAction(Object sender, Object[] args, Object extra) {
		if(allowLogging()) {
			ActionLogItem logItem = getItem(sender, args, extra);
			Long result = ApplicationWithCenterHub.getInstance().getStorageCenter(getOwnerActivity()).getActionLogStore().insertActionLog(logItem);
			if(result != null) {
				result.longValue();
			}
		}
	}
	
	protected ActionLogItem getItem(Object sender, Object[] args, Object extra) {
		// The id is null so the store's autoincrement assigns it, and the time is epoch
		// milliseconds from the current clock.
		ActionLogItem ret = new ActionLogItem(null, CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount(), new Date().getTime(), obtainActionName(sender, args, extra),
				obtainContextName(), obtainActionSenderText(sender, args, extra), obtainActionArgsText(sender, args, extra), obtainActionExtraText(sender, args, extra));
		return ret;
	}
	
	private String obtainContextName() {
		String ret;
		// Prefers the owner's name resource; without one, the owner's class simple name is logged.
		Integer res = this.ownerActivity.getNameResId();
		if(res != null)
			ret = this.ownerActivity.getActivity().getString(this.ownerActivity.getNameResId());
		else
			ret = this.ownerActivity.getClass().getSimpleName();
		return ret;
	}

	protected String obtainActionName(Object sender, Object[] args, Object extra) {
		return this.ownerActivity.getActivity().getString(this.getTitleResId());
	}
	
	protected String obtainActionSenderText(Object sender, Object[] args, Object extra) {
		String ret = null;
		// A MenuItem becomes MENU and uses its predefined text, and an IActionSenderProvider
		// supplies its own text. An Integer is read as a string resource id, anything else uses
		// toString, and null gives a null sender column.
		Object resolvedSender = PredefinedActionSenderKind.convertIfPredefined(sender);
		if(resolvedSender != null) {
			if(resolvedSender instanceof IActionSenderProvider)
				ret = ((IActionSenderProvider)resolvedSender).getActionSenderText();
			else if(resolvedSender instanceof Integer)
				ret = getOwnerActivity().getActivity().getString((Integer)resolvedSender);
			else
				ret = resolvedSender.toString();
		}
		return ret;
	}
	
	protected String obtainActionArgsText(Object sender, Object[] args, Object extra) {
		String ret = null;
		// Only the first argument is logged: DialAction passing {"123"} stores "123", and a null
		// first element stores the text "null".
		if(args != null && args.length > 0) {
			ret = String.valueOf(args[0]);
		}
		return ret;
	}
	
	protected String obtainActionExtraText(Object sender, Object[] args, Object extra) {
		String ret = null;
		if(extra != null) {
			ret = extra.toString();
		}
		return ret;
	}
	
}
