/*
 * An Android screen that shows the signed-in user's avatar, display name and personal label, where
 * tapping a row opens the matching editor. The constructor registers listeners with the base
 * activity. After the layout is applied, one listener finds the views, fetches the current user
 * from the communication center's contacts holder, fills the views, subscribes to contact changes
 * and wires the row clicks. A second post-layout listener resumes an image-picking wizard from
 * saved state, and a save-state listener stores that wizard's state. Tapping the avatar starts a
 * wizard that crops the picked image to a 96 by 96 target.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExtendedLinearLayout;
import android.widget.RelativeLayout;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.common.event.ContactChangedListenerBase;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.widgets.CustomTextView;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

public class EditHomePageActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo>
{
	/**
	 * Key under which the wizard's own state bundle is nested inside the activity's saved-instance
	 * bundle; the save and restore listeners both use it.
	 */
	private static final String INSTANCE_STATE_KEY_PICKUP_IMAGE = "pickup_image";

	private MsnIconView avatarView;
	
	private SpannableTextWrapperViewer displayNameView;
	
	private CustomTextView signatureView;
	
	private ContactItem currentUserInfo;
	
	private RelativeLayout avatarLayout;
	
	private ExtendedLinearLayout displayNameLayout;
	
	private ExtendedLinearLayout signatureLayout;

	/**
	 * Stays null until the avatar row is tapped or a saved wizard state is restored; the
	 * save-state listener writes nothing while it is null.
	 */
	private PickupImageWizardWrapper wizard;
		
	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_edit_home_page_msn;
	}

	@Override
	public Integer getNameResId()
	{
		return R.string.action_activity_edit_home_page_name_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo()
	{
		// Header setup: a back item on the left that finishes this activity, no right-side item,
		// and a fixed title string.
		return new DefaultNormalPatternLayoutInfo()
		{

			@Override
			public DefaultNormalNavigationInfo getRightNavigation()
			{
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation()
			{
				return new DefaultNormalNavigationInfo()
				{
					
					@Override
					public int getNavigationPartLayoutResId()
					{
						return R.layout.pattern_part_navigation_back_shared;
					}
					
					@Override
					public View.OnClickListener getOnClickListener()
					{
						return new View.OnClickListener() {
							
							@Override
							public void onClick(View v)
							{
								finish();
							}
						};
					}
					
					@Override
					public Integer getTextResId()
					{
						return R.string.text_common_back_shared;
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo()
			{
				return new DefaultNormalHeaderInfo()
				{
					@Override
					public Integer getHeaderTextResId()
					{
						return R.string.text_activity_edit_home_page_msn;
					}
				};
			}
		};
	}

	/**
	 * The order matters: views must be found before they are filled or given click listeners, and
	 * currentUserInfo must be loaded before setViewsValue and setContactInfoChangeListener read
	 * it.
	 */
	private ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase()
	{
		
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
		{
			initViews();
			setCurrentUserInfo();
			setViewsValue();
			setContactInfoChangeListener();
			setItemOnClickListener();
		}
	};
	
	private void initViews()
	{
		avatarView = (MsnIconView) findViewById(R.id.avatar);
		
		displayNameView = (SpannableTextWrapperViewer) findViewById(R.id.display_name);
		
		signatureView = (CustomTextView) findViewById(R.id.signature);
		
		avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
		
		displayNameLayout = (ExtendedLinearLayout) findViewById(R.id.display_name_layout);
		
		signatureLayout = (ExtendedLinearLayout) findViewById(R.id.signature_layout);
	}
	
	private void setCurrentUserInfo()
	{
		currentUserInfo = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().getCurrentUserInfo();
	}
	
	private void setViewsValue()
	{
		// The avatar is loaded from the user's photo URL at the application's standard user-photo
		// edge size.
		avatarView.setImageRemoteUrl(currentUserInfo.getPhoto(),MsnConstants.Application.USER_PHOTO_EDGE,this);
		avatarView.setListenningMsnPhotoChanged(true);
		avatarView.setUserAccount(currentUserInfo,this);
		
		setDisplayName(currentUserInfo);
		setLabel(currentUserInfo);
	}
	
	private void setLabel(ContactItem contactItem)
	{
		// The label is parsed into a spannable configuration in the same way as the display name,
		// so both rows render the same text features.
		signatureView.setPreParsedSpannableText(null, contactItem.getLabel(), SpannableTextTool.parseToSpannableConfig(contactItem.getLabel(), false, null),1.0f,false,0);
	}
	
	private void setDisplayName(ContactItem contactItem)
	{
		displayNameView.setPreParsedSpannableText(null, contactItem.getDisplayName(), SpannableTextTool.parseToSpannableConfig(contactItem.getDisplayName(), false, null),1.0f,false,0);
	}
	
	private void setContactInfoChangeListener()
	{
		// The listener is tied to currentUserInfo and to this activity. Only the name and label
		// are refreshed here, and runOnUi moves the view updates onto the UI thread because
		// Android views may only be touched there.
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().addOnContactChangedListener(this, new ContactChangedListenerBase(currentUserInfo,false){
			
			@Override
			protected Boolean processChange(ContactWrapper contactWrapper, ContactItem contact)
			{
				runOnUi(new Runnable() {
					
					@Override
					public void run()
					{
						setDisplayName(contact);
						setLabel(contact);
					}
				});
				return false;
			}
		});
	}
	
	/**
	 * Must run after initViews, otherwise the three layout fields are still null.
	 */
	private void setItemOnClickListener()
	{
		avatarLayout.setOnClickListener(changeAvatar);
		displayNameLayout.setOnClickListener(changeDisplayName);
		signatureLayout.setOnClickListener(changeLabel);
	}
	
	private View.OnClickListener changeDisplayName = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			UpdateUserDisplayNameActivity.comeToMe(EditHomePageActivity.this);
		}
	};
	
	private View.OnClickListener changeLabel = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			UpdateUserLabelActivity.comeToMe(EditHomePageActivity.this);
		}
	};
		
	private View.OnClickListener changeAvatar = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A null bundle starts a fresh wizard with no restored progress.
			launchPickupImage(null);			
		}
	};

	
	/* start of launch pickup image */
	private ActivityBundleEventListenerBase checkRestore = new ActivityBundleEventListenerBase()
	{
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
		{
			// The nested bundle is read only when both the event and its state are present. On a
			// first launch there is no saved bundle, so nothing starts. After the activity is
			// recreated mid-pick, the bundle stored by saveWizardInstanceState is found and the
			// wizard resumes from it.
			Bundle state = args != null && args.getState() != null ? args.getState().getBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE) : null;
			if (state != null)
			{
				launchPickupImage(state);
			}
		}
	};
	
	private void launchPickupImage(Bundle savedInstanceState)
	{
		// Replaces any earlier wizard reference, so only the latest wizard's state is saved.
		wizard = new PickupImageWizardWrapper(EditHomePageActivity.this, savedInstanceState);
		wizard.start();
	}

	/**
	 * Fixes the wizard configuration for avatars: cropping is enabled, the target size is 96 by
	 * 96, and the dialog uses the shared update-avatar title.
	 */
	private class PickupImageWizardWrapper extends PickupImageWizard
	{
		public PickupImageWizardWrapper(Activity hostingActivity, Bundle instanceState)
		{
			super(hostingActivity,instanceState);
		}

		@Override
		protected boolean canCrop()
		{
			return true;
		}
	
		@Override
		protected Integer getTargetImageWidth()
		{
			return 96;
		}
	
		@Override
		protected Integer getTargetImageHeight()
		{
			return 96;
		}
		
		@Override
		protected Integer getTitleRes()
		{
			return R.string.text_dialog_update_avatar_shared;
		}
	}

	private ActivityBundleEventListenerBase saveWizardInstanceState = new ActivityBundleEventListenerBase()
	{
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
		{
			if (wizard != null)
			{
				// Stores the wizard's current state under the shared key so that checkRestore can
				// hand it back after the activity is recreated.
				args.getState().putBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE, wizard.buildInstanceState());
			}
		}
	};
	/* end of launch pickup image */
	
	public EditHomePageActivity()
	{
		// Registering in the constructor means the listeners are in place before the base class
		// applies the layout or saves state. The main setup listener is added before checkRestore.
		addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
		addOnPostApplyLayoutListener(this, checkRestore);
		addOnSaveInstanceStateListener(this, saveWizardInstanceState);
	}

	public static void comeToMe(Context context)
	{
		// Uses an explicit intent with no extras; the screen reads everything it needs from the
		// contacts holder.
		Intent intent = new Intent(context,EditHomePageActivity.class);		
		context.startActivity(intent);
	}
}
