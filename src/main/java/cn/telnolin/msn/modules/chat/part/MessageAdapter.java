/*
 * Renders a chat conversation's messages as list rows. Each row gets one of six layouts chosen
 * from the message's direction and type, or the NPC layout for every row when the chat partner is
 * an NPC contact. The view type from getItemViewTypeByActualPosition drives both
 * createNormalNewView, which inflates the matching layout, and fillNormalItemView, which binds the
 * text, image, avatar, send status and timestamp. Received images load remotely through a
 * LoadingImageProgressViewer that drives a progress bar and, on failure, flags the message and
 * refreshes the list so the row is rebound with a placeholder and an error button. Sent images are
 * decoded from their local URI while the row is bound.
 */
package cn.telnolin.msn.modules.chat.part;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.messaging.chat.data.MessageDirection;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.FriendRequestsActivity;
import cn.telnolin.msn.modules.chat.action.GoUserHomepageAction;
import cn.telnolin.msn.modules.chat.tools.MessageTools;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.action.ViewImageAction;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

@SuppressWarnings("deprecation")
public class MessageAdapter extends ItemsAdapterWithBehaviorsBase<MessageItem> {
	/**
	 * View-type codes returned for rows. 0 is returned when a message matches none of them, for
	 * example a sent message whose type is neither IMAGE nor TEXT, and createNormalNewView then
	 * inflates nothing for it.
	 */
	public static final int MESSAGE_SEND_IMAGE = 1;
	public static final int MESSAGE_SEND_TEXT = 2;
	public static final int MESSAGE_RECEIVE_IMAGE = 3;
	public static final int MESSAGE_RECEIVE_TEXT = 4;
	public static final int MESSAGE_NPC = 5;
	public static final int MESSAGE_SYSTEM = 6;

	/**
	 * The contact on the other side of the chat. It is read for every row to decide NPC mode and
	 * to supply the avatar of received messages.
	 */
	private ContactItem chatTo;



	protected MessageAdapter(IActivityExtender activity,
			ItemsAdapterBase.IItemsProvider<MessageItem> itemsProvider, ContactItem chatTo) {
		// The base class receives the receive-text layout as its default layout resource, plus the
		// provider that supplies the messages.
		super(
			activity,
			Integer.valueOf(R.layout.item_chat_message_receive_msn),
			itemsProvider);

		this.chatTo = chatTo;
	}

	private boolean isNpc(){
		// This is checked per row, so an NPC contact turns every row into the NPC layout, whatever
		// the message's direction or type.
		return chatTo.getType() == ContactTypeKind.npc;
	}

	@Override
	protected int getItemViewTypeByActualPosition(int pos) {
		int ret = 0;

		if(isNpc()){
			ret = MESSAGE_NPC;
		}
		else{
			MessageItem item = getItemByActualPosition(pos);
			if(item != null){
				if(item.getDirection() == MessageDirection.SEND
					&& item.getType() == MessageType.IMAGE){
					ret = MESSAGE_SEND_IMAGE;
				}
				else if(item.getDirection() == MessageDirection.SEND
					&&  item.getType() == MessageType.TEXT){
					ret = MESSAGE_SEND_TEXT;
				}
				else if(item.getDirection() == MessageDirection.RECEIVE
					&& item.getType() == MessageType.IMAGE){
					ret = MESSAGE_RECEIVE_IMAGE;
				}
				else if(item.getDirection() == MessageDirection.RECEIVE
					&& item.getType() == MessageType.TEXT){
					ret = MESSAGE_RECEIVE_TEXT;
				}
				else if(item.getType() == MessageType.SYS_INFO){
					ret = MESSAGE_SYSTEM;
				}
			}
		}

		return ret;
	}

	/**
	 * Binds a row whose layout already matches its view type. Views are looked up by id and
	 * several are null-checked, since the six layouts hold different sets of views.
	 */
	@Override
	protected void fillNormalItemView(int position, View itemView,
			ViewGroup parent) {
		MessageItem item = getItem(position);


		if(item != null){
			TextView time = (TextView) itemView.findViewById(R.id.message_time);

			MsnIconView photoView =
				(MsnIconView) itemView.findViewById(R.id.message_photo);

			FrameLayout messageLayout = (FrameLayout) itemView.findViewById(R.id.message_layout);



		    if(!isNpc()){

				// In non-NPC chats, tapping the bubble area calls toggleSoftInput, which does
				// nothing here unless a subclass overrides it.
				messageLayout.setOnClickListener(new Button.OnClickListener(){
					@Override
					public void onClick(View v) {
						toggleSoftInput();
					}
				});
		    }



			int type = getItemViewType(position);

			ContactItem user = null;

			SpannableTextWrapperViewer msg = null;

			if(isTextMessage(type)){
				msg = (SpannableTextWrapperViewer) itemView.findViewById(R.id.message_content);

				// NPC and system rows also take this branch, because isTextMessage counts them as
				// text. The raw body and its pre-parsed spannable form are both handed to the text
				// viewer.
				msg.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn), item.getBody(), item.getBodySpannable(), 0.9f, true, 0);
				msg.setLongClickable(true);
			}
			else if(isImageMessage(type)){
				ExtendedImageView msnImage = (ExtendedImageView) itemView.findViewById(R.id.message_image);
				final FrameLayout fll = (FrameLayout) itemView.findViewById(R.id.chat_send_image_lose_msn_framelayout);

				final RelativeLayout msnImageLayout = (RelativeLayout) itemView.findViewById(R.id.message_image_layout);


				if(msnImage != null){
					// The image itself takes no clicks or focus, so taps and long presses reach
					// the surrounding layout, which owns the click listener set below.
					msnImage.setClickable(false);
					msnImage.setLongClickable(false);
					msnImage.setFocusable(false);
					msnImage.setFocusableInTouchMode(false);

					msnImageLayout.setLongClickable(true);


					if(type == MESSAGE_RECEIVE_IMAGE){
						if(item.getRefer() != null){
							ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.message_image_progress);

							final TextView zoomText = (TextView) itemView.findViewById(R.id.message_image_zoom);
							ImageButton failBtn=(ImageButton)itemView.findViewById(R.id.error_button);
							// A failed load is remembered on the message through its extension
							// flag. When the list is rebound after notifyDataSetChanged, this
							// branch shows the placeholder and the error button instead of
							// starting the download again.
							if(item.isExtLoadFailed() ){
								msnImage.setImageRemoteUrl(null, null, null);
								msnImage.setImageResource(R.drawable.default_chat_receive_image_msn);
								msnImageLayout.setClickable(false);
								msnImageLayout.setOnClickListener(null);
								if(failBtn!=null){
									failBtn.setVisibility(View.VISIBLE);
								}

							}
							else{
								// Otherwise the remote image is loaded with a progress viewer,
								// which enables tap-to-view only on success. The extension flag is
								// cleared as soon as the load is started.
								msnImage.setImageRemoteUrl(item.getRefer(), MsnConstants.Application.IMAGE_MESSAGE_EDGE, getHostActivity(), CacheType.STATIC, new LoadingImageProgressViewer(item, pb, zoomText, msnImageLayout), item.needReload());
								item.clearExtFlag();
								if(failBtn!=null){
									failBtn.setVisibility(View.GONE);
								}
							}
						}
					}
					else{
						// Sent images are decoded synchronously from the local URI held in
						// getRefer, bounded by IMAGE_MESSAGE_EDGE. A null result shows the default
						// image and the lost-image overlay, and leaves the image untappable.
						ImageHelper.ExtractBitmapResult bitmapResult =
							ImageHelper.extractBitmapFromUri(getHostActivity().getActivity(), Uri.parse(item.getRefer()), MsnConstants.Application.IMAGE_MESSAGE_EDGE);


						if(bitmapResult == null){
							msnImageLayout.setClickable(false);
							msnImageLayout.setOnClickListener(null);
							msnImage.setImageResource(R.drawable.default_chat_send_image_msn);
							fll.setVisibility(View.VISIBLE);
						}
						else{
							fll.setVisibility(View.GONE);
							msnImage.setImageBitmap(bitmapResult.getBitmap());

							msnImageLayout.setClickable(true);
							msnImageLayout.setOnClickListener(new Button.OnClickListener(){
								@Override
								public void onClick(View v) {
									ViewImageAction action = new ViewImageAction(getHostActivity());

									action.executeAction(PredefinedActionSenderKind.IMAGEVIEW, item.getRefer(), true);
								}
							});
						}
					}
				}
			}

			// Rows for the user's own messages get the current user's avatar, a failure button and
			// a send-status strip.
			if(type == MESSAGE_SEND_IMAGE || type == MESSAGE_SEND_TEXT){
				if(photoView != null){
					user = MsnApplicationWithCenterHub.getInstance()
						.getCommunicationCenter(getHostActivity())
						.getContactsHolder().getCurrentUserInfo();
					photoView.setOnClickListener(toUserInfo);
				}

				ImageButton failBtn=(ImageButton)itemView.findViewById(R.id.error_button);

				if( failBtn!=null){
					// Only FAILED messages show the button, and tapping it opens the context menu
					// of the tapped button.
					if(MessageStatus.FAILED.equals(item.getStatus())){
						failBtn.setVisibility(View.VISIBLE);
						Button.OnClickListener listener = new Button.OnClickListener(){

							@Override
							public void onClick(View v) {
								v.showContextMenu();

							}};
						failBtn.setOnClickListener(listener);
					}else{
						failBtn.setVisibility(View.GONE);
						failBtn.setOnClickListener(null);
					}
				}


				LinearLayout animLayout = (LinearLayout) itemView.findViewById(R.id.message_anim_layout);
				ExtendedImageView animIcon = (ExtendedImageView) itemView.findViewById(R.id.message_anim_icon);
				TextView animText = (TextView) itemView.findViewById(R.id.message_anim_text);

				if(animIcon != null){
					// DRAFT and SENDING show animated icons and SENT shows a static icon. Every
					// other status, FAILED included, clears the icon and text and hides the strip.
					switch(item.getStatus()){
					case DRAFT:
						animIcon.setImageResource(R.drawable.msg_wait_send_msn);
						animIcon.startDrawAnimation();
						animText.setText(R.string.text_activity_message_wait_anim_msn);
						animLayout.setBackgroundResource(R.drawable.background_chat_anim_wait_msn);
						animLayout.setVisibility(View.VISIBLE);
						break;
					case SENDING:
						animIcon.setImageResource(R.drawable.msg_sending_msn);
						animIcon.startDrawAnimation();
						animText.setText(R.string.text_activity_message_sending_anim_msn);
						animLayout.setBackgroundResource(R.drawable.background_chat_anim_sending_msn);
						animLayout.setVisibility(View.VISIBLE);
						break;
					case SENT:
						animIcon.setImageResource(R.drawable.msg_sent_msn);
						animText.setText(R.string.text_activity_message_sent_anim_msn);
						animLayout.setBackgroundResource(R.drawable.background_chat_anim_sent_msn);
						animLayout.setVisibility(View.VISIBLE);
						break;
					default:
						animIcon.setImageResource(0);
						animText.setText(null);
						animLayout.setVisibility(View.GONE);
					}

				}
			}
			else if(type == 5){
				user = chatTo;
				msg.setOnClickListener(toFriendRequest);
				photoView.setOnClickListener(toFriendRequest);
			}
			else{
				// Received and system rows show the partner's avatar when the layout has a photo
				// view, and tapping it opens the partner's homepage.
				if(photoView != null){
					user = chatTo;
					photoView.setOnClickListener(toUserInfo);
				}
			}

			// user stays null whenever the photo view is absent, so no avatar is bound in that
			// case.
			if(photoView != null && user != null){
				photoView.setUserAccount(user, getHostActivity());
				photoView.setImageRemoteUrl(
					user.getPhoto(), MsnConstants.Application.USER_PHOTO_EDGE, getHostActivity());
			}

			if(time != null){
				// show the time only when the minute differs from the previous message
				boolean settime = true;
				// Timestamps are divided by 60000 to give whole minutes. For example, 125000 and
				// 170000 ms both give minute 2, so the second row shows no time, while 179000 and
				// 180000 give minutes 2 and 3, so the time is shown. The row at position 0 always
				// shows its time.
				if(position > 0){
					MessageItem lastitem = getItem(position - 1);
					if(lastitem != null){
						settime =
							((lastitem.getTimestamp() / (60 * 1000))
								- (item.getTimestamp() / (60 * 1000)) != 0);
					}
				}

				if(settime){
					time.setText(MessageTools.getChatLastTimeText(item.getTimestamp(), true));
				}
				else{
					time.setText(null);
				}
			}
		}
	}

    protected void toggleSoftInput() {

	}

	private boolean isImageMessage(int type){
		return type == MESSAGE_SEND_IMAGE || type == MESSAGE_RECEIVE_IMAGE;
	}

	private boolean isTextMessage(int type){
		// NPC and system rows count as text so that they are bound through the spannable text
		// viewer.
		return type == MESSAGE_SEND_TEXT || type == MESSAGE_RECEIVE_TEXT  || type == MESSAGE_NPC  || type == MESSAGE_SYSTEM;
	}

	@Override
	protected View createNormalNewView(int position, ViewGroup parent) {
		View ret = null;
		// The cases here must match the codes from getItemViewTypeByActualPosition. A code of 0
		// leaves ret null.
		switch(getItemViewType(position)){
		case MESSAGE_SEND_IMAGE:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_send_image_msn, parent, false);
			break;
		case MESSAGE_SEND_TEXT:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_send_msn, parent, false);
			break;
		case MESSAGE_RECEIVE_IMAGE:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_receive_image_msn, parent, false);
			break;
		case MESSAGE_RECEIVE_TEXT:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_receive_msn, parent, false);
			break;
		case MESSAGE_NPC:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_npc_msn, parent, false);
			break;
		case MESSAGE_SYSTEM:
			ret =
				getHostActivity().getActivity().getLayoutInflater().inflate(
					R.layout.item_chat_message_system_msn, parent, false);
			break;
		}

		return ret;
	}

	@Override
	protected boolean reverseItemsOrder() {
		// Tells the base class to present items in the reverse of the provider's order.
		return true;
	}

	@Override
	protected int getPagingItemLayoutResId() {
		// Layout the base class uses for its paging row.
		return R.layout.item_chat_message_paging_msn;
	}

	/**
	 * The listener is set on the photo view itself, and View.findViewById returns the view when
	 * its own id matches. That view carries the account set by setUserAccount during binding.
	 */
	private Button.OnClickListener toUserInfo = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			MsnIconView photoView = (MsnIconView) v.findViewById(R.id.message_photo);
			new GoUserHomepageAction(getHostActivity(), photoView.getUserAccount())
				.executeAction(PredefinedActionSenderKind.IMAGEVIEW);
		}

	};

	private Button.OnClickListener toFriendRequest = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			FriendRequestsActivity.launchMe(getHostActivity().getActivity());
		}
	};

	/**
	 * Reflects one received image's download in that row's progress bar and zoom text, and records
	 * a failure on the message.
	 */
	private class LoadingImageProgressViewer implements IProgressViewer{

		MessageItem item;
		ProgressBar progressBar;
		TextView zoomText;
		RelativeLayout msnImageLayout;
		public LoadingImageProgressViewer(MessageItem item, ProgressBar pb, TextView zoomText, RelativeLayout msnImageLayout) {
			this.item=item;
			this.progressBar=pb;
			this.zoomText=zoomText;
			this.msnImageLayout=msnImageLayout;

		}

		/**
		 * Cancellation is not offered, so the callback is ignored.
		 */
		@Override
		public void setCancelCallback(ICancelCallback callback) {
		}

		@Override
		public void setProgress(Long currentProgress, Long totalProgress) {
			if(currentProgress != null && totalProgress != null){
				// Both Long values are narrowed to int through floatValue before they are given to
				// the ProgressBar.
				progressBar.setMax((int)totalProgress.floatValue());
                progressBar.setProgress((int)currentProgress.floatValue());
			}
        }

		@Override
		public void startingExecution(Context context) {
			progressBar.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
		}

		@Override
		public void executionCompleted(Context context,
				ProgressResultType resultType, IProgressResultExtraInfo resultExtraInfo) {

			// On cancel the progress views are left as they are, but tapping the image is
			// disabled.
			if(resultType == ProgressResultType.CANCEL){
				msnImageLayout.setClickable(false);
				msnImageLayout.setOnClickListener(null);
			}
			else if(resultType == ProgressResultType.SUCCESS){
				// On success the bar is filled and then hidden. Tapping then opens the image
				// viewer with the URL carried in the result info, which is cast to
				// ImageViewTaskResult.
				progressBar.setProgress( progressBar.getMax() );
				progressBar.setVisibility(View.GONE);
				zoomText.setVisibility(View.GONE);
				msnImageLayout.setClickable(true);

				msnImageLayout.setOnClickListener(new Button.OnClickListener(){
					@Override
					public void onClick(View v) {
						ViewImageAction action = new ViewImageAction(getHostActivity());

						action.executeAction(PredefinedActionSenderKind.IMAGEVIEW, ((ExtendedImageView.ImageViewTaskResult)resultExtraInfo).getUrl());
					}
				});
			}else if(resultType == ProgressResultType.FAILED && item != null){
				// The flag makes the next bind of this message take the isExtLoadFailed branch.
				// The refresh is posted to the UI thread, which rebinds the rows.
				item.addExtFlag(MessageItem.FLAG_EXTENTION_LOAD_FAILED);
				progressBar.setVisibility(View.GONE);
				zoomText.setVisibility(View.GONE);
				ThreadUtil.runOnUiThread(null, new Runnable(){

					@Override
					public void run() {
						notifyDataSetChanged();
					}

				} );
			}
		}


	}
}
