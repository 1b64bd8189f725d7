/*
 * Binds a StreamItem to a stream entry view, filling the day, user icon, status indicator, actor,
 * title links, content, one tag, image, time and comment count, and hiding sections whose data is
 * absent. A bit flag chosen at construction decides whether the icon follows live contact photo
 * changes and whether clicking it opens the user's detail. bindData inflates a fresh header layout
 * and fills it with medium images and single-item title formatting, while the public fillView
 * refills an existing view with small images. Each view lookup is type-checked, so a layout
 * without a section simply skips it. Icon clicks read the StreamItem back from the view tag to run
 * ViewUserDetailAction.
 */
package cn.telnolin.msn.modules.stream.adapters;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.DataBinderBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemImage;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemLink;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemPair;
import cn.telnolin.msn.modules.stream.processors.StreamItemImageProcessorBase;
import cn.telnolin.msn.modules.stream.processors.StreamItemTitleProcessor;
import cn.telnolin.msn.modules.user.action.ViewUserDetailAction;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;
import cn.telnolin.shared.suites.misc.widgets.FlowLayout;

public class StreamItemBinder extends DataBinderBase<StreamItem>
{
	/**
	 * Flags are combined with bitwise OR into the constructor's flag argument; the two-argument
	 * constructor passes only this value, 1.
	 */
	public static int FLAG_CLICK_ICON_TO_HOMEPAGE = 1;
	public static int FLAG_LISTEN_SELF_PHOTO_CHANGE = 16;
	public static int FLAG_LISTEN_FRIEND_PHOTO_CHANGE = 32;
	
	/**
	 * FLAG_USER_SELF, 256, lies outside MASK_LISTEN_PHOTO_CHANGE and only chooses whether the
	 * icon's contact is the current user or is looked up by account.
	 */
	public static int FLAG_USER_SELF = 256;
	
	/**
	 * 240 covers the bits for 16 and 32 (and the two above them), so a flag of 17 gives 17 & 240 =
	 * 16 > 0 and counts as listening.
	 */
	private static int MASK_LISTEN_PHOTO_CHANGE = 240;
	
	private int flag;
	private IDisposableHost disposable;
	
	public StreamItemBinder(IActivityExtender activity, IDisposableHost disposable)
	{
		this(activity, FLAG_CLICK_ICON_TO_HOMEPAGE, disposable);
	}
	
	public StreamItemBinder(IActivityExtender hostingActivity, int flag, IDisposableHost disposable)
	{
		super(hostingActivity);
		this.flag = flag;
		this.disposable = disposable;
	}
	
	/**
	 * Falls back to the hosting activity when the constructor got a null host; the result is
	 * handed to every icon, status and image load below.
	 */
	protected IDisposableHost getDisposable()
	{
		return this.disposable != null ? this.disposable : this.getHostingActivity();
	}
	
	public static boolean isListenningSelfPhotoChange(int flag)
	{
		// Each test ANDs one constant with the flag and checks for a nonzero result, e.g. 16 | 1 =
		// 17 gives 17 & 16 = 16, so self-photo listening is on.
		return (FLAG_LISTEN_SELF_PHOTO_CHANGE & flag) > 0;
	}

	public static boolean isListenningFriendPhotoChange(int flag)
	{
		return (FLAG_LISTEN_FRIEND_PHOTO_CHANGE & flag) > 0;
	}
	
	public static boolean isClickIconToHomepage(int flag)
	{
		return (FLAG_CLICK_ICON_TO_HOMEPAGE & flag) > 0;
	}
	
	public static boolean isListenningPhotoChange(int flag)
	{
		return (MASK_LISTEN_PHOTO_CHANGE & flag) > 0;
	}
	
	public static boolean isUserSelf(int flag)
	{
		return (FLAG_USER_SELF & flag) > 0;
	}
	
	public boolean isListenningSelfPhotoChange()
	{
		return isListenningSelfPhotoChange(this.flag);
	}
	
	public boolean isListenningFriendPhotoChange()
	{
		return isListenningFriendPhotoChange(this.flag);
	}
	
	public boolean isClickIconToHomepage()
	{
		return isClickIconToHomepage(this.flag);
	}
	
	private boolean isListenningPhotoChange()
	{
		return isListenningPhotoChange(this.flag);
	}
	
	public boolean isUserSelf()
	{
		return isUserSelf(this.flag);
	}
	
	/**
	 * Returns null when data is null and createViewIfDataNull is false; with the flag set and null
	 * data it still inflates the layout, but fillView leaves it unfilled.
	 */
	@Override
	public View bindData(StreamItem data, ViewGroup parent,
			boolean createViewIfDataNull)
	{
		View ret = null;
		if(data != null || createViewIfDataNull)
		{
			ret = this.getLayoutInflater().inflate(R.layout.item_stream_comments_header_msn, parent, false);
			this.fillView(ret, data, parent, StreamItemImageProcessorBase.SizeKind.MEDIUM, true);
		}
		return ret;
	}

	@Override
	public void fillView(View view, StreamItem data, ViewGroup parent)
	{
		this.fillView(view, data, parent, StreamItemImageProcessorBase.SizeKind.SMALL, false);
	}
	
	/**
	 * imageSize is passed to the image processor, and forSingle to the title processor; nothing is
	 * done when either the view or the data is null.
	 */
	private void fillView(View view, StreamItem data, ViewGroup parent, StreamItemImageProcessorBase.SizeKind imageSize, boolean forSingle)
	{
		if(view != null && data != null)
		{
			View vDay = view.findViewById(R.id.stream_item_day);
			if(vDay != null && vDay instanceof TextView)
			{
				String day = data.getDay();
				if(!EmptyUtil.isEmpty(day))
				{
					((TextView)vDay).setText(day);
					vDay.setVisibility(View.VISIBLE);
				}
				else
				{
					vDay.setVisibility(View.GONE);
				}
			}
			
			// Set whenever the live-contact path is not taken or yields no photo, so the icon
			// falls back to the URL carried by the stream item.
			boolean useDataFilled = false;
			View vIcon = view.findViewById(R.id.stream_user_icon);
			
			if(this.isListenningPhotoChange() && vIcon != null && vIcon instanceof MsnIconView)
			{
				ContactItem user = null;
				
				// With FLAG_USER_SELF the current user is used; otherwise the contact is looked up
				// by the icon pair's arg, which may return null.
				if(this.isUserSelf())
				{
					user = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getHostingActivity()).getContactsHolder().getCurrentUserInfo();
				}
				else
				{
					user = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getHostingActivity()).getContactsHolder().getContactByAccount(data.getIcon().getArg());
				}
				
				// For example, flag 16 | 256 with a user whose isSelf is true enables listening,
				// while flag 32 with a user who is not a friend drops to the fallback branch.
				if(user != null && ((this.isListenningFriendPhotoChange() && user.isFriend()) || (this.isListenningSelfPhotoChange() && user.isSelf())))
				{
					((MsnIconView)vIcon).setListenningMsnPhotoChanged(true);
					((MsnIconView)vIcon).setUserAccount(user, this.getDisposable());
					
					// The click listener is attached here only when the contact has a photo; an
					// empty photo goes to the fallback, which attaches it there instead.
					if(EmptyUtil.isEmpty(user.getPhoto()))
					{
						useDataFilled = true;
					}
					else if(isClickIconToHomepage())
					{
						((MsnIconView)vIcon).setOnClickListener(viewUserDetail);
					}
					// The item is stored as the tag because viewUserDetail reads it back from the
					// clicked view.
					vIcon.setTag(data);
				}
				else
				{
					useDataFilled = true;
				}
			}
			else
			{
				useDataFilled = true;
			}
			
			// Runs only if the icon view is an ExtendedImageView; it loads the item's icon data as
			// a remote URL at the USER_PHOTO_EDGE size.
			if(useDataFilled && vIcon instanceof ExtendedImageView)
			{
				((ExtendedImageView)vIcon).setImageRemoteUrl(data.getIcon().getData(), MsnConstants.Application.USER_PHOTO_EDGE, this.getDisposable());
				if(isClickIconToHomepage())
				{
					((ExtendedImageView)vIcon).setOnClickListener(viewUserDetail);
				}
				vIcon.setTag(data);
			}
			
			// Stream item icon tag
			View vIconTag = view.findViewById(R.id.stream_user_icon_tag);
			if(vIconTag != null && vIconTag instanceof ExtendedImageView)
			{
				// The icon tag view is hidden whenever it is present as an ExtendedImageView; it
				// is never filled here.
				vIconTag.setVisibility(View.GONE);
			}
			
			View vStatusIndicator = view.findViewById(R.id.stream_item_user_msn_status);
			
			if(vStatusIndicator != null && vStatusIndicator instanceof MsnStatusIndicator)
			{
				((MsnStatusIndicator)vStatusIndicator).setUserAccount(data.getActor().getArg(), data.getMsnStatus(), this.getDisposable());
			}
			
			View vActor = view.findViewById(R.id.stream_item_actor);
			if(vActor != null && vActor instanceof SpannableTextWrapperViewer)
			{
				StreamItemPair actor = data.getActor();
				if(actor != null)
				{
					SpannableTextWrapperViewer tvActor = ((SpannableTextWrapperViewer)vActor);
					// The actor text has no visibility toggle, so a null actor leaves the previous
					// text in a reused view.
					tvActor.setPreParsedSpannableText(null, actor.getData(), actor.getDataSpannable(), 1f, false, 1);
				}
			}
			
			View vTitle = view.findViewById(R.id.stream_item_title);
			if(vTitle != null && vTitle instanceof TextView)
			{
				StreamItemLink[] titleItems = data.getTitle();
				if(titleItems != null)
				{
					((TextView)vTitle).setText(StreamItemTitleProcessor.getTitle(this.getHostingActivity(), (TextView)vTitle, titleItems, forSingle));
					((TextView)vTitle).setMovementMethod(LinkMovementMethod.getInstance());
					vTitle.setVisibility(View.VISIBLE);
				}
				else
				{
					vTitle.setVisibility(View.GONE);
				}
			}
			
			
			View vContent = view.findViewById(R.id.stream_item_content);
			if(vContent != null && vContent instanceof SpannableTextWrapperViewer)
			{
				if(!EmptyUtil.isEmpty(data.getContent()))
				{
					((SpannableTextWrapperViewer)vContent).setPreParsedSpannableText(null, data.getContent(), data.getContentSpannable(), 1f, false, 0);
					vContent.setVisibility(View.VISIBLE);
				}
				else
				{
					vContent.setVisibility(View.GONE);
				}
			}
			
			
			View vTags = view.findViewById(R.id.stream_item_tags);
			if(vTags != null && vTags instanceof FlowLayout)
			{
				FlowLayout flTags = (FlowLayout)vTags;
				// Clearing first stops a reused view from piling up tags from earlier items, since
				// at most one tag is added per item.
				flTags.removeAllViews();
				if(data.getTag() != null)
				{
					// Inflated without a parent, then added to the FlowLayout below.
					View vTag = getLayoutInflater().inflate(R.layout.view_tag_stream_msn, null);
					View vTextTag = vTag.findViewById(R.id.stream_item_tag_content_text);
					
					if(vTextTag != null && vTextTag instanceof TextView)
					{
						((TextView)vTextTag).setText(data.getTag().getData());
						((TextView)vTextTag).setTextColor(data.getTag().getForegroundColor());
						vTag.setBackgroundColor(data.getTag().getBackgroundColor());
					}
					
					flTags.addView(vTag);
					flTags.setVisibility(View.VISIBLE);
				}
				else
				{
					flTags.setVisibility(View.GONE);
				}
			}
			
			View vBanners = view.findViewById(R.id.stream_item_banners);
			if(vBanners != null && vBanners instanceof LinearLayout)
			{
				LinearLayout llBanners = (LinearLayout)vBanners;
				// The banner container is always hidden when present; no banner data is bound.
				llBanners.setVisibility(View.GONE);
			}
			
			View vImages = view.findViewById(R.id.stream_item_image);
			if(vImages != null && vImages instanceof LinearLayout)
			{
				LinearLayout llImage = (LinearLayout)vImages;
				// Cleared for the same reason as the tags, since each bind adds a freshly created
				// image view.
				llImage.removeAllViews();
				
				StreamItemImage imageItem = data.getImage();
				
				if(imageItem != null)
				{
					// The processor is picked for this image item and size, and builds a child
					// view inside llImage.
					StreamItemImageProcessorBase processor = StreamItemImageProcessorBase.getItemProcessor(imageItem, this.getHostingActivity(), imageSize);
					View imageItemView = processor.createView(llImage);
					llImage.addView(imageItemView);
					vImages.setVisibility(View.VISIBLE);
				}
				else
				{
					vImages.setVisibility(View.GONE);
				}
			}
			
			View vTime = view.findViewById(R.id.stream_item_datetime);
			if(vTime != null && vTime instanceof TextView)
			{
				((TextView)vTime).setText(data.getTime());
			}
			
			View vCommentCount = view.findViewById(R.id.stream_item_comment_count);
			View vCommentIcon = view.findViewById(R.id.stream_item_comment_icon);
			if(vCommentCount != null && vCommentCount instanceof TextView)
			{
				// getComment() is dereferenced without a null check, and vCommentIcon is assumed
				// present whenever the count view exists, because both are shown or hidden
				// together.
				if(!EmptyUtil.isEmpty(data.getComment().getData()))
				{
					((TextView) vCommentCount).setIncludeFontPadding(false);
					((TextView)vCommentCount).setText(data.getComment().getData());
					vCommentCount.setVisibility(View.VISIBLE);
					vCommentIcon.setVisibility(View.VISIBLE);
				}	
				else
				{
					vCommentCount.setVisibility(View.GONE);
					vCommentIcon.setVisibility(View.GONE);
				}	
			}
		}		
	}
	
	/**
	 * One listener instance serves every icon bound by this binder; it relies on each view's tag
	 * holding its StreamItem.
	 */
	private View.OnClickListener viewUserDetail = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// Stays empty when the clicked view is neither an ExtendedImageView nor a TextView.
			String actionSender = "";
			
			if(v instanceof ExtendedImageView)
			{
				actionSender = getHostingActivity().getActivity().getString(R.string.action_sender_stream_item_view_user_detail_icon_msn);
			}
			else if(v instanceof TextView)
			{
				actionSender = getHostingActivity().getActivity().getString(R.string.action_sender_stream_item_view_user_detail_actor_msn);
			}
			// The cast needs the tag set during fillView; the user opened is the icon pair's arg,
			// not the actor's.
			StreamItem item = (StreamItem)v.getTag();
			ViewUserDetailAction action = new ViewUserDetailAction(getHostingActivity());
			action.executeAction(actionSender, item.getIcon().getArg());
		}
	};
	
}
