/*
 * Hosts the main tabbed screen. On a first (non-refresh) render it adds five tabs, each launching
 * its own activity, and then selects the third tab. The constructor wires lifecycle listeners:
 * before create, a cached push-notification value is applied; after layout, it subscribes to
 * upgrade-point events; on destroy, it shuts down the stream refresh service and clears the
 * unread-message sign image. A point image in the More tab indicator is created lazily by
 * getUpdatePoint and shown either from stored reminder flags or from events. Back presses go to
 * the current tab's activity when it handles them; otherwise the task moves to the background,
 * possibly after a confirmation dialog.
 */
package cn.telnolin.msn.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.AliveFriendsActivity;
import cn.telnolin.msn.modules.chat.FriendsActivity;
import cn.telnolin.msn.modules.chat.tools.ChatTabUnreadMessageNotification;
import cn.telnolin.msn.modules.common.event.UpdatePointEventArgs;
import cn.telnolin.msn.modules.common.misc.IActivityBackHandle;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.stream.StreamActivity;
import cn.telnolin.msn.modules.stream.services.StreamRefreshService;
import cn.telnolin.msn.modules.venue.VenuesActivity;
import cn.telnolin.shared.activities.baseclasses.SharedTabActivityBase;
import cn.telnolin.shared.helpers.misc.IViewCreator;
import cn.telnolin.shared.suites.misc.widgets.CustomTabHost;

public class DashBoardActivity extends SharedTabActivityBase
{
	/**
	 * Tab ids passed to addTabSpec; the static findOrAdd helpers below use the same R.id values
	 * directly.
	 */
	public static final int				TAB_INDICATOR_ID_STREAM			= R.id.tab_indicator_stream;
	public static final int				TAB_INDICATOR_ID_CHAT			= R.id.tab_indicator_chat;
	public static final int				TAB_INDICATOR_ID_FRIEND			= R.id.tab_indicator_friend;
	public static final int				TAB_INDICATOR_ID_VENUE			= R.id.tab_indicator_venue;
	public static final int				TAB_INDICATOR_ID_MORE			= R.id.tab_indicator_more;
	
	/**
	 * Stays null until getUpdatePoint first runs, which finds or inflates the view and caches it
	 * here.
	 */
	private ImageView				updatePoint;

	public DashBoardActivity()
	{
		addOnPreCreateListener(this, new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
			{
				// A non-null cached value is copied into the live push-notification setting and
				// then reset to null, so later creates find nothing to apply.
				Boolean b = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getCachedPushNotification();
				if(b != null)
				{
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setPushNotification(b);
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setCachedPushNotification(null);

				}
			}
		});
		
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
			{
				// The listener touches views only through getUpdatePoint, and only when an event
				// arrives.
				registerUpdatePointListener();
			}
		});
		
		addOnDestroyListener(this, new ActivityCommonEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
				// The service started in render is stopped and then disposed; the null check
				// covers the case where no instance exists.
				if(StreamRefreshService.getInstance() != null)
				{
					StreamRefreshService.getInstance().stop();
					StreamRefreshService.getInstance().dispose();
				}
			}
		});
		
		addOnDestroyListener(this, new ActivityCommonEventListenerBase()
		{

			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
				// Sets the unread-message sign image on this activity's global operation center to
				// null when the dashboard is destroyed.
				MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(DashBoardActivity.this).setUnreadMessageSignImage(null);
			}
		});
	}
	

	
	private void registerUpdatePointListener()
	{
		MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).addOnUpgradePointEvent(this, new EventListenerBase()
		{
			@Override
			public void onEvent(Object sender, EventArgs args)
			{
				// The cast assumes every non-null args is an UpdatePointEventArgs. A true flag
				// shows the point and stores the upgrade reminder, so render shows it again next
				// time; null args or false hides it. Visibility is changed through runOnUi because
				// the event thread is not fixed here.
				if(args != null && ((UpdatePointEventArgs)args).isNeedUpdatePoint())
				{
					runOnUi(new Runnable()
					{
						@Override
						public void run()
						{
							getUpdatePoint().setVisibility(View.VISIBLE);
						}});
					
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNeedUpdateReminderByUpgrade(true);
				}
				else
				{
					runOnUi(new Runnable()
					{
						@Override
						public void run()
						{
							getUpdatePoint().setVisibility(View.GONE);
						}});
				}
			}
		});
	}
	
	/**
	 * Finds the point image by id inside the More tab indicator. If it is absent, the creator
	 * inflates piece_more_tab_point_msn for it. The result is cached in updatePoint, so later
	 * calls skip the lookup.
	 */
	private ImageView getUpdatePoint()
	{
		if(updatePoint == null)
		{
			updatePoint = (ImageView) findOrAddViewInMoreTabIndicator(this, R.id.tab_more_update_point_image, new IViewCreator()
			{
				@Override
				public View createView(Context context, ViewGroup container)
				{
					// attachToRoot is false, so the inflated view is returned unattached and
					// placing it is left to findOrAddViewInTabIndicator.
					return MsnApplicationWithCenterHub
							.getInstance().getSystemServiceCenter().getLayoutInflater(context)
							.inflate(R.layout.piece_more_tab_point_msn, container,
									false);
				}
				
			});
		}
		
		return updatePoint;
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo)
	{
		// Tabs, the chat unread sign, the point and the service are set up only on the first
		// render; refresh renders do nothing, and both paths return null.
		if(!isRefresh)
		{
			initializeTabs();
			
			new ChatTabUnreadMessageNotification(this).setUnreadMessageSignOnChatTab();
			
			// The point is shown when either reminder flag is set, whether by a new item or by an
			// upgrade.
			if(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isNeedUpdateReminderByNewItem() || MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isNeedUpdateReminderByUpgrade())
				getUpdatePoint().setVisibility(View.VISIBLE);
			// Guarantees at most one service from this path: a new one is started only when
			// getInstance() reports none.
			if(StreamRefreshService.getInstance() == null)
			{
				new StreamRefreshService(this).start();
			}
		}

		return null;
	}

	/**
	 * Builds an explicit intent for the tab's activity, with no extras.
	 */
	private Intent prepareIntent(Class<?> targetActivity)
	{
		Intent ret = new Intent(this, targetActivity);
		return ret;
	}

	private void initializeTabs()
	{
		// The order of addTabSpec calls fixes the tab indexes: stream 0, chat 1, friend 2, venue
		// 3, more 4.
		addTabSpec(TAB_INDICATOR_ID_STREAM,
				R.string.text_main_tab_stream_msn,
				R.drawable.tab_stream_msn,
				prepareIntent(StreamActivity.class),
				null);
		
		addTabSpec(TAB_INDICATOR_ID_CHAT,
				R.string.text_main_tab_chat_msn,
				R.drawable.tab_chat_msn,
				prepareIntent(AliveFriendsActivity.class),
				null);

		addTabSpec(TAB_INDICATOR_ID_FRIEND,
				R.string.text_main_tab_friend_msn,
				R.drawable.tab_friend_msn,
				prepareIntent(FriendsActivity.class),
				null);

		addTabSpec(TAB_INDICATOR_ID_VENUE,
				R.string.text_main_tab_venue_msn,
				R.drawable.tab_venue_msn,
				prepareIntent(VenuesActivity.class),
				null);

		addTabSpec(TAB_INDICATOR_ID_MORE,
				R.string.text_main_tab_more_msn,
				R.drawable.tab_more_msn,
				prepareIntent(MoreActivity.class),
				null);
		
		CustomTabHost tabHost = (CustomTabHost) getTabHost();
		// Index 2 is the third tab added, the friend tab, so the dashboard opens on
		// FriendsActivity.
		tabHost.setCurrentTabByIndex(2);
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_dashboard_msn;
	}

	@Override
	public Integer getNameResId()
	{
		return R.string.action_activity_tab_name_msn;
	}

	@Override
	protected int getTabIndicatorLayoutResId()
	{
		return R.layout.piece_tab_default_msn;
	}
	
	/**
	 * Starts the dashboard from any non-null context. overridePendingTransition must follow
	 * startActivity: a LoginActivity caller gets the top in/out animation, a GuideActivity caller
	 * gets a fade, and any other caller keeps the default transition.
	 */
	public static void comeToMe(Context context)
	{
		ExceptionUtil.assertArgumentNotNull(context, "context");
		
		Intent intent = new Intent(context, DashBoardActivity.class);
		context.startActivity(intent);
		
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).overridePendingTransition(
					R.anim.animation_program_screen_top_in_msn,
					R.anim.animation_program_screen_top_out_msn);
		}

        if(context instanceof GuideActivity)
        {
            ((GuideActivity)context).overridePendingTransition(
                    R.anim.animation_fade_in_msn,
                    R.anim.animation_fade_out_msn);
        }
	}
	
	/**
	 * Each of these five helpers forwards to findOrAddViewInTabIndicator with one fixed tab
	 * indicator id; this class itself uses only the More variant.
	 */
	public static final View findOrAddViewInStreamTabIndicator(Activity activity, int indicatorSubViewId, IViewCreator viewCreator)
	{
		return findOrAddViewInTabIndicator(
				activity,
				R.id.tab_indicator_stream,
				indicatorSubViewId,
				viewCreator);
	}
	
	public static final View findOrAddViewInChatTabIndicator(Activity activity, int indicatorSubViewId, IViewCreator viewCreator)
	{
		return findOrAddViewInTabIndicator(
				activity,
				R.id.tab_indicator_chat,
				indicatorSubViewId,
				viewCreator);
	}
	
	public static final View findOrAddViewInFriendTabIndicator(Activity activity, int indicatorSubViewId, IViewCreator viewCreator)
	{
		return findOrAddViewInTabIndicator(
				activity,
				R.id.tab_indicator_friend,
				indicatorSubViewId,
				viewCreator);
	}
	
	public static final View findOrAddViewInVenueTabIndicator(Activity activity, int indicatorSubViewId, IViewCreator viewCreator)
	{
		return findOrAddViewInTabIndicator(
				activity,
				R.id.tab_indicator_venue,
				indicatorSubViewId,
				viewCreator);
	}
	
	public static final View findOrAddViewInMoreTabIndicator(Activity activity, int indicatorSubViewId, IViewCreator viewCreator)
	{
		return findOrAddViewInTabIndicator(
				activity,
				R.id.tab_indicator_more,
				indicatorSubViewId,
				viewCreator);
	}
	
	/**
	 * Only a back key-down is intercepted; key-ups and other keys go to super. If the current
	 * tab's activity implements IActivityBackHandle, its backHandle result becomes the consumed
	 * flag. Otherwise backToHomeIfReminder runs and the event counts as consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean backHandle;
		
		Activity act = this.getCurrentActivity();
		
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN && act instanceof IActivityBackHandle)
		{
			backHandle = ((IActivityBackHandle)act).backHandle();
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN)
		{
			backToHomeIfReminder();
			backHandle = true;
		}
		else
		{
			backHandle = super.dispatchKeyEvent(event);
		}

		return backHandle;
	}
	
	/**
	 * When the stored background-run choice is set, the task goes to the background with no
	 * dialog; otherwise quitReminder asks first. The activity is not finished on either path.
	 */
	public void backToHomeIfReminder()
	{
		if(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isBackendRunReminder())
			super.moveTaskToBack(true);
		else
			quitReminder();
	}
	
	public void quitReminder()
	{
		final CustomReminderDialog dialog = new CustomReminderDialog(this, false, true);
		dialog.setTitleRes(R.string.app_name_msn)
		.setContent(R.string.text_menu_dialog_logout_confirm_content_msn)
		.setPositiveButton(R.string.text_menu_dialog_logout_confirm_button_msn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// A ticked checkbox stores the background-run choice, so later back presses skip
				// this dialog. The task moves to the background whether or not the box is ticked.
				CheckBox box = (CheckBox) dialog.findViewById(R.id.status_reminder_checkbox);
				if(box.isChecked())
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setBackendRunReminder(true);
				DashBoardActivity.super.moveTaskToBack(true);
			}
		})
		.setNegativeButton(R.string.text_common_cancel_shared, new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Cancelling closes only the dialog and leaves the dashboard in the foreground.
				dialog.cancel();
			}
		}).show();
	}
}
