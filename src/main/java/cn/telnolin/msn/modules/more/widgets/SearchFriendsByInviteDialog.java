/*
 * Provides a dropdown search dialog over the user's contacts. The typed text goes to the contacts
 * holder's searchFriends, and the result list backs the dropdown adapter. Rows whose ContactItem
 * has an empty account are placeholders. They get the no-data layout, are left unfilled and ignore
 * clicks. Every other row gets the friend-row layout, is filled from the contact, and on click
 * closes the dialog and opens that account's home page. Keyboard selection follows the same path
 * as a click.
 */
package cn.telnolin.msn.modules.more.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.SearchDialog;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.user.HomePageActivity;

import java.util.List;

/**
 * <p>
 * 搜索窗口
 * </p>
 */
public class SearchFriendsByInviteDialog extends SearchDialog<ContactItem> {
	private IActivityExtender ownerActivity;
	/**
	 * View type for placeholder rows; getItemViewType returns it when the item's account is empty.
	 */
	private final static int ITEM_VIEW_TYPE_NONE = -1;
	private final static int ITEM_VIEW_TYPE_CONTENT = 0;

	public SearchFriendsByInviteDialog(IActivityExtender ownerActivity, List<ContactItem> dropdownAdapterData) {
		super(ownerActivity.getActivity(), dropdownAdapterData);
		this.ownerActivity = ownerActivity;
	}

	@Override
	public List<ContactItem> runQueryOnBackgroundThread(CharSequence constraint) {
		// An empty constraint becomes null, so searchFriends receives null rather than an empty
		// string.
		if (constraint.length() <= 0)
			constraint = null;
		return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(ownerActivity)
				.getContactsHolder()
				.searchFriends(constraint == null ? null : constraint.toString());
	}

	@Override
	public void fillItemView(int position, View itemView, ViewGroup parent) {
		// 没有账号的条目是"无结果"占位项，不填充好友信息
		if (!EmptyUtil
				.isEmpty(((ContactItem) this.getDropdownAdapter().getItem(position)).getAccount())) {
			TextView userName = (TextView) itemView.findViewById(R.id.friend_child_name);
			MsnStatusIndicator userStatus = (MsnStatusIndicator) itemView
					.findViewById(R.id.friend_child_status);
			TextView userSign = (TextView) itemView.findViewById(R.id.friend_child_sign);
			MsnIconView userPhoto = (MsnIconView) itemView.findViewById(R.id.friend_child_photo);
			TextView userInstall = (TextView) itemView.findViewById(R.id.friend_child_installtion);
			TextView userVcard = (TextView) itemView.findViewById(R.id.friend_child_vcard);

			ContactItem item = (ContactItem) this.getDropdownAdapter().getItem(position);
			if (item != null) {
				if (userSign != null) {
					userSign.setVisibility(View.GONE);
				}
				if (userName != null) {
					userName.setText(item.getDisplayName());
				}
				if (userPhoto != null) {
					// The photo is loaded from the contact's remote URL at the USER_PHOTO_EDGE
					// size, with the owner activity passed along.
					userPhoto.setImageRemoteUrl(item.getPhoto(), MsnConstants.Application.USER_PHOTO_EDGE,
							ownerActivity);
					userPhoto.setMsnStatus(item.getStatus());
				}
				if (userStatus != null) {
					userStatus.setVisibility(View.GONE);
				}
				// The install label is shown only for contacts whose isSifangUser returns true.
				if (userInstall != null && item.isSifangUser()) {
					userInstall.setVisibility(View.VISIBLE);
				} else {
					userInstall.setVisibility(View.GONE);
				}
				userVcard.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public View createNewView(int position, ViewGroup parent) {
		View retView = null;
		// The layout is picked by the same account test as getItemViewType, so a placeholder row
		// gets the no-data layout.
		if (getItemViewType(position) == ITEM_VIEW_TYPE_CONTENT) {
			retView = getLayoutInflater().inflate(R.layout.item_chat_friend_child_msn, parent,
					false);
		} else {
			retView = getLayoutInflater().inflate(R.layout.item_common_search_none_data_msn,
					parent, false);
		}
		return retView;
	}

	@Override
	public int getItemViewType(int position) {
		// This reads from getItems() by index, while fillItemView and onItemClick use
		// getItem(position); both paths key on whether the account is empty.
		if (!EmptyUtil.isEmpty(((ContactItem) this.getDropdownAdapter().getItems().get(position))
				.getAccount()))
			return ITEM_VIEW_TYPE_CONTENT;
		else
			return ITEM_VIEW_TYPE_NONE;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection is handled exactly like a click, so selecting a real contact also dismisses
		// the dialog and opens the home page.
		onItemClick(parent, view, position, id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!EmptyUtil
				.isEmpty(((ContactItem) this.getDropdownAdapter().getItem(position)).getAccount())) {
			// The dialog is cancelled before the home page is started, so it is not left over the
			// new screen.
			cancel();
			HomePageActivity.comeToMe(getContext(), ((ContactItem) this.getDropdownAdapter()
					.getItem(position)).getAccount(), true);
		}
	}

	@Override
	public int getDropdownItemResId() {
		return R.layout.item_chat_friend_child_msn;
	}

}
