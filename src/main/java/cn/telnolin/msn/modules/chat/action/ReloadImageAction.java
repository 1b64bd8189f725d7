/*
 * An action that marks a chat message for reload by setting an extension flag on it. The message
 * is taken from a MessageItem first argument, or else from the one given to the constructor.
 */
package cn.telnolin.msn.modules.chat.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

public class ReloadImageAction extends SharedActionBase {

	public ReloadImageAction(IActivityExtender ownerActivity, MessageItem item) {
		super(66703, null, R.string.text_menu_chat_reload_image_msn, null, ownerActivity);
		this.item = item;
	}

	private MessageItem item;

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		MessageItem tmpItem = null;
		// An argument that is not a MessageItem is ignored rather than rejected, and the
		// constructor's item is used instead.
		if (args.length > 0 && args[0] instanceof MessageItem) {
			tmpItem = (MessageItem) args[0];
		} else {
			tmpItem = this.item;
		}

		// Throws only when both sources are null.
		if (tmpItem == null) {
			throw new UnsupportedOperationException();
		}
		this.execute(sender, tmpItem);

		return true;
	}

	protected void execute(Object sender, MessageItem item) {
		// Only the flag is set here. This method does not start any loading itself.
		item.setExtFlag(MessageItem.FLAG_EXTENTION_NEED_RELOAD);
		logAction(sender, null, null);
	}

}
