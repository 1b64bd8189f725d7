package cn.telnolin.msn.modules.chat.widgets;

import android.view.View;
import android.widget.AdapterView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.more.widgets.SearchFriendsByInviteDialog;

import java.util.List;

/**
 * Friend search of the chat tab. Rows and query are those of the invite search; a tap opens the
 * chat with the friend instead of the home page.
 */
public class SearchFriendsDialog extends SearchFriendsByInviteDialog {

	public SearchFriendsDialog(IActivityExtender ownerActivity, List<ContactItem> datas) {
		super(ownerActivity, datas);
	}

	/**
	 * The no-result placeholder row has no account and does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactItem item = (ContactItem) this.getDropdownAdapter().getItem(position);
		if (item != null && !EmptyUtil.isEmpty(item.getAccount())) {
			cancel();
			ChatActivity.comeToMe(getContext(), item.getAccount());
		}
	}
}
