/*
 * Shared action that puts the text given at construction on the system clipboard through the
 * clipboard service binder, then logs it.
 */
package cn.telnolin.shared.actions;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.IClipboard;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.LogUtil;

public class CopyAction extends SharedActionBase {

	private CharSequence text;
	
	public CopyAction(IActivityExtender ownerActivity, String text) {
		super(63701, null, R.string.text_activity_copy_message_shared, null, ownerActivity);
		this.text = text;
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		IClipboard clipboard = IClipboard.Stub.asInterface(ServiceManager.getService("clipboard"));
		try {
			// The log entry is written only when the remote call succeeds. A RemoteException is
			// logged as a warning, and the action still returns true.
			clipboard.setClipboardText(this.text);
			logAction(sender, null, null);
		} catch (RemoteException e) {
			LogUtil.w(this, e, "copy message.");
		}
		return true;
	}

}
