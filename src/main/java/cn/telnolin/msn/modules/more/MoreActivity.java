/*
 * Builds a settings-style screen from six lists (main, system toggles, language, about, share,
 * recommend), each filled from a string-array resource by a private adapter and given a click
 * handler that switches on the row position. The constructor registers two layout listeners:
 * before the layout is applied it adds an options-menu item for ChangeAccountAction, and after it
 * builds the lists, clears pending upgrade reminders, subscribes to upgrade-point events and binds
 * logout. Adapters read preference-center flags to decide which rows show a marker image, and
 * click handlers clear those flags. The marker on the about list's check-version row is kept in a
 * field, so the upgrade-event listener and CheckVersionTask can show or hide it. CheckVersionTask
 * fetches the latest Version over the network, and for an outdated client showDialog offers an
 * upgrade by broadcast intent.
 */
package cn.telnolin.msn.modules.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.event.UpdatePointEventArgs;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerDismissDelay;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.upgrade.UpgradeReceiver;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.data.api.VersionServiceInvoker;
import cn.telnolin.msn.modules.more.action.ChangeAccountAction;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.ICanExit;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.version.contracts.Version;
import cn.telnolin.shared.features.version.contracts.VersionRequest;
import cn.telnolin.shared.suites.misc.widgets.CheckableImageView;

import java.util.List;

/**
 * A layout-driven activity: its layout, title, header and adapter-view id come from the overrides
 * below, and everything else is wired through the layout listeners added in the constructor.
 */
public class MoreActivity extends AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<String>, ListView> implements ICanExit {

	/**
	 * Holds the marker image of the about list's row 1. It is assigned only in
	 * AboutOperationAdapter.fillItemView, so it stays null until that row has been bound; every
	 * user checks for null. Because list rows are recycled, it is reassigned each time row 1 is
	 * bound.
	 */
	private ImageView checkVersionUpdateImage;

	/**
	 * Opens a confirmation dialog before logging out. Confirm runs ChangeAccountAction with the
	 * BUTTON sender kind, and cancel only closes the dialog.
	 */
	private View.OnClickListener doLogout = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final CustomReminderDialog dialog = new CustomReminderDialog(MoreActivity.this);
			dialog.setTitleRes(R.string.text_activity_more_logout_text_msn).setContent(R.string.text_activity_more_logout_confirm_text_msn).setPositiveButton(R.string.text_common_confirm_shared, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action runs before the dialog is dismissed, so the dialog stays up while
					// the action starts.
					new ChangeAccountAction(MoreActivity.this).executeAction(PredefinedActionSenderKind.BUTTON);
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.text_common_cancel_shared, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();

				}
			}).show();
		}
	};

	/**
	 * Layout work is deferred to listeners because the views the init methods look up by id exist
	 * only once the layout has been applied.
	 */
	public MoreActivity() {
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				// The menu builder has to be registered before the layout is applied, which is why
				// this runs in the pre-apply listener and not the post-apply one.
				registerMenu(activity);
			}
		});

		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {

				// executeUpgradeListener fires its event before registerUpdateListener subscribes.
				// That event carries false anyway, and the listener below acts only on true, so it
				// would not re-set the reminder flag in either order.
				initMainList();
				initSysOperationList();
				initLanguageList();
				initAboutList();
				initSharedOperationList();
				initRecommendOperationList();
				executeUpgradeListener();
				registerUpdateListener();
				// The cast assumes the layout's more_logout view is a TextView.
				TextView logout = (TextView) findViewById(R.id.more_logout);
				logout.setOnClickListener(doLogout);
			}
		});
	}

	/**
	 * Does nothing unless the upgrade-reminder preference is set. When it is set, it clears that
	 * flag and the new-item flag and broadcasts an upgrade-point event with false, so the reminder
	 * is consumed by opening this screen.
	 */
	private void executeUpgradeListener() {
		boolean needUpdateReminderByUpGrade = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isNeedUpdateReminderByUpgrade();

		if (needUpdateReminderByUpGrade) {
			// 检查更新小红点触发后，不论是否真正点击并检查更新，都执行取消小红点操作
			MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNeedUpdateReminderByUpgrade(false);
			// 同时取消商店模块中的小红点
			MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNeedUpdateReminderByNewItem(false);
			// The false argument tells subscribers the update point is no longer needed.
			MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).getOnUpgradePointEvent().executeListeners(this, new UpdatePointEventArgs(false), null);
		}
	}

	/**
	 * Subscribes to upgrade-point events. A null argument or a false value is ignored. On true it
	 * shows the check-version marker if that row has been bound, and it stores the reminder flag
	 * even if the marker is still null. Any non-null argument is cast to UpdatePointEventArgs, so
	 * another EventArgs subclass would throw ClassCastException.
	 */
	private void registerUpdateListener() {
		MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).addOnUpgradePointEvent(this, new EventListenerBase() {

			@Override
			public void onEvent(Object sender, EventArgs args) {
				if (args != null && ((UpdatePointEventArgs) args).isNeedUpdatePoint()) {
					if (checkVersionUpdateImage != null) {
						checkVersionUpdateImage.setVisibility(View.VISIBLE);
					}
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNeedUpdateReminderByUpgrade(true);
				}
			}
		});
	}

	/**
	 * Adds an options-menu entry that runs the same ChangeAccountAction as the logout button,
	 * bound to the extender passed in by the event.
	 */
	private void registerMenu(IActivityExtender activity) {
		activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new ChangeAccountAction(activity)));
	}

	/**
	 * Only row 0 does anything: it opens HomePageActivity for the current user's account. The
	 * account is read at click time, so it needs a current user in the contacts holder.
	 */
	private void initMainList() {
		ListView mainListView = (ListView) findViewById(R.id.more_main_list);
		mainListView.setAdapter(new MainOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_main))));
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					HomePageActivity.comeToMe(MoreActivity.this, MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(MoreActivity.this).getContactsHolder().getCurrentUserInfo().getAccount(), false);
					break;
				default:
					break;
				}

			}
		});
		// Long clicks are turned off on every list that sets this, so only plain clicks reach the
		// handlers.
		mainListView.setLongClickable(false);
	}

	/**
	 * Each row is an on/off switch. A click first toggles the row's checkbox and then saves its
	 * new state to the preference for that position: 0 sound, 1 vibrate, 2 push, 3 backend-run
	 * icon. For example, if sound is on, a click on row 0 turns the checkbox off and saves false
	 * for sound. A row past 3 still toggles but saves nothing.
	 */
	protected void initSysOperationList() {
		ListView operationListView = (ListView) this.findViewById(R.id.more_operation_list);
		operationListView.setAdapter(new SysOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_sys))));
		operationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the CheckableImageView that SysOperationAdapter stores on every row,
				// so this cast depends on that adapter.
				CheckableImageView checkableImageView = (CheckableImageView) view.getTag();
				checkableImageView.toggle();
				switch (position) {
				case 0:
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNotificationSound(checkableImageView.isChecked());
					break;
				case 1:
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNotificationVibrate(checkableImageView.isChecked());
					break;
				case 2:
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setPushNotification(checkableImageView.isChecked());
					break;
				case 3:
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setBackendRunIcon(checkableImageView.isChecked());
					break;
				default:
					break;
				}

			}
		});
		operationListView.setLongClickable(false);
	}

	/**
	 * Row 0 hides its marker, clears the language reminder flag and opens LanguageActivity, so the
	 * marker stays hidden when the list is redrawn. The tag is read only inside case 0.
	 */
	protected void initLanguageList() {
		ListView languageListView = (ListView) this.findViewById(R.id.more_language_list);
		languageListView.setAdapter(new LanguageOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_language))));
		languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					ImageView image = (ImageView) view.getTag();
					image.setVisibility(View.GONE);
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMoreUpdateReminderLanguage(false);
					LanguageActivity.comeToMe(MoreActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Row 0 opens feedback, row 1 starts a version check and row 2 opens the about screen. The row
	 * tag, a checkbox, is not used here.
	 */
	private void initAboutList() {
		ListView aboutListView = (ListView) this.findViewById(R.id.more_about_list);
		aboutListView.setAdapter(new AboutOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_about))));
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					FeedbackActivity.comeToMe(MoreActivity.this);
					break;
				case 1:
					// A new task is created on every click, because each execution needs its own
					// task instance.
					new CheckVersionTask().execute();
					break;
				case 2:
					AboutActivity.comeToMe(MoreActivity.this);
					break;
				default:
					break;
				}

			}
		});
		aboutListView.setLongClickable(false);
	}

	/**
	 * The tag cast runs before the switch, so clicking any row hides its marker, but only rows 0
	 * and 1 clear their reminder flag and navigate. Another row's marker could return on the next
	 * redraw if its adapter shows it.
	 */
	protected void initSharedOperationList() {
		ListView sharedListView = (ListView) this.findViewById(R.id.more_shared_list);
		sharedListView.setAdapter(new SharedOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_shared))));
		sharedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView image = (ImageView) view.getTag();
				image.setVisibility(View.GONE);
				switch (position) {
				case 0: {
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMoreUpdateReminderInviteFriend(false);
					InviteFriendsActivity.comeToMe(MoreActivity.this);
					break;
				}
				case 1: {
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMoreUpdateReminderSharedSinaWeibo(false);
					SharedSinaWeiboActivity.comeToMe(MoreActivity.this);
					break;
				}
				default:
					break;
				}

			}
		});
	}

	/**
	 * Row 0 hides its marker, clears the recommend-app reminder flag and opens RecommendActivity.
	 * Other rows only lose their marker on screen.
	 */
	protected void initRecommendOperationList() {
		ListView recommrendListView = (ListView) this.findViewById(R.id.more_recommend_list);
		recommrendListView.setAdapter(new RecommendOperationAdapter(ArrayUtil.convertToArrayList(MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_operation_recommend))));
		recommrendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView image = (ImageView) view.getTag();
				image.setVisibility(View.GONE);
				switch (position) {
				case 0:
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMoreUpdateReminderRecommendApp(false);
					RecommendActivity.comeToMe(MoreActivity.this);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Shows the upgrade prompt with the version's text, plain and spannable. For a mandatory
	 * version there is no cancel button and the upgrade button does not close the dialog, so it
	 * stays open.
	 */
	private void showDialog(final IActivityExtender activity, final Version version) {
		final CustomReminderDialog dialog = new CustomReminderDialog(activity, true);
		dialog.setTitleRes(R.string.text_upgrade_reminder_title_msn).setContent(version.getText()).setContentSpannable(version.getTextSpannable()).setPositiveButton(R.string.text_upgrade_reminder_upgrade_button_msn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MSN上传任务在运行中
				if (MsnApplicationWithCenterHub.getInstance().getNotificationCenter(MoreActivity.this).getMsnUpLoadNotificationSender().getCurrentNotify() != null) {
					// While an upload notification is active, the upload sender's ticket is
					// updated and no upgrade broadcast is sent.
					MsnApplicationWithCenterHub.getInstance().getNotificationCenter(MoreActivity.this).getMsnUpLoadNotificationSender().updateTicket();
				} else {
					sendBroadcast(activity, version);
				}

				// This reads the same mandatory flag as the check below, so the dialog closes on
				// upgrade only when it can also be cancelled.
				if (!version.isMandatory()) {
					dialog.cancel();
				}
			}
		});

		if (!version.isMandatory()) {
			dialog.setNegativeButton(R.string.text_upgrade_reminder_cancel_button_msn, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Hands the upgrade to UpgradeReceiver by broadcast, passing the update URL, the version name
	 * and the verify code as the file hash. It is sent through the extender's underlying Activity.
	 */
	private void sendBroadcast(final IActivityExtender activity, final Version version) {
		Intent intent = new Intent();
		intent.setAction(UpgradeReceiver.ACTION_NAME_UPGRADE);
		intent.putExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_URL, version.getUpdateUrl());
		intent.putExtra(UpgradeReceiver.INTENT_EXTRA_VERSION_NAME, version.getName());
		intent.putExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_FILE_HASH, version.getVerifyCode());
		activity.getActivity().sendBroadcast(intent);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_more_msn;
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_more_name_msn;
	}

	/**
	 * The header shows the app name, and both navigation slots return null so that no side
	 * navigation is configured.
	 */
	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return null;
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.app_name_msn;
					}
				};
			}
		};
	}

	/**
	 * Returns the same list id that initSysOperationList fills with SysOperationAdapter.
	 */
	@Override
	protected int getAdapterViewId() {
		return R.id.more_operation_list;
	}

	/**
	 * Rows use the shared item layout with the checkbox hidden. Row 1 is the check-version row,
	 * and its marker is shown when the preference center's isNotUpdatePoint is true.
	 */
	private class AboutOperationAdapter extends ItemsAdapterBase<String> {

		protected AboutOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);

			ImageView hideImage = (ImageView) convertView.findViewById(R.id.item_more_hide_image);
			// only the check-version row carries the update marker
			if (position == 1) {
				// Capturing the view lets the update listener and CheckVersionTask change the
				// marker later without rebinding the list.
				checkVersionUpdateImage = hideImage;
			}
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}
			// Both conditions must hold, and the else branch also clears a marker left on a
			// recycled view that is now at another position.
			if (position == 1 && MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isNotUpdatePoint()) {
				hideImage.setVisibility(View.VISIBLE);
			} else {
				hideImage.setVisibility(View.GONE);
			}
			checkableImageView.setVisibility(View.GONE);
			// The tag is set for consistency with the other lists; the about click handler does
			// not read it.
			convertView.setTag(checkableImageView);
		}
	}

	/**
	 * The progress viewer combines a dismiss-delay dialog (with sending and completed texts) and a
	 * message-area viewer. The result handlers cast getViewers()[0] to
	 * TaskProgressViewerDismissDelay, so the dialog viewer must stay first in this constructor.
	 */
	private class CheckVersionTask extends TaskWithNetworkBase<Void, Version> {

		public CheckVersionTask() {
			super(MoreActivity.this, new TaskPogressMultipleViewer(new TaskProgressViewerDismissDelay(MoreActivity.this, MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_more_send_check_version_text_msn), MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_more_complete_check_version_text_msn), false, false), new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected Version doExecuteWithNetwork() throws Exception {
			// The request carries the configured client version name and the platform string
			// "Android".
			VersionRequest request = new VersionRequest(MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getVersionName(), "Android");
			return new VersionServiceInvoker(MoreActivity.this).retrieveClientVersion(request);
		}

		@Override
		protected void onExecuteOk(Version result) {
			// When the client is outdated, the progress dialog closes and the upgrade dialog
			// opens. The marker is shown and the new version name is stored only if row 1 has
			// already been bound, so a null marker skips storing the name. When the client is up
			// to date, a success toast shows, the marker is hidden and the upgrade-reminder flag
			// is cleared.
			if (!result.isUpToDate()) {
				((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) this.getProgressViewer()).getViewers()[0]).dismissDialog();
				if (checkVersionUpdateImage != null) {
					checkVersionUpdateImage.setVisibility(View.VISIBLE);
					MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setCurrentNewVersion(result.getName());
				}
				showDialog(MoreActivity.this, result);
			} else {// 已经是最新版本
				((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) this.getProgressViewer()).getViewers()[0]).successToast();
				if (checkVersionUpdateImage != null) {
					checkVersionUpdateImage.setVisibility(View.GONE);
				}
				MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setNeedUpdateReminderByUpgrade(false);
			}
		}

		/**
		 * A failed check only closes the progress dialog and leaves the marker and the preferences
		 * unchanged.
		 */
		@Override
		protected void onExecuteFailed() {
			((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) this.getProgressViewer()).getViewers()[0]).dismissDialog();
		}
	}

	/**
	 * Row 0 swaps its checkbox for an arrow and shows a marker if the language reminder flag is
	 * set. Other rows hide the marker but keep the checkbox and arrow visibility the view already
	 * had.
	 */
	private class LanguageOperationAdapter extends ItemsAdapterBase<String> {

		protected LanguageOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);
			ImageView go = (ImageView) convertView.findViewById(R.id.item_more_arrow);
			ImageView updateImage = (ImageView) convertView.findViewById(R.id.item_more_hide_image);
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}
			if (position == 0) {
				checkableImageView.setVisibility(View.GONE);
				go.setVisibility(View.VISIBLE);
			}

			// This looks up the same view id as updateImage, so the tag stored below is the marker
			// that the click handler hides.
			ImageView hideImage = (ImageView) convertView.findViewById(R.id.item_more_hide_image);
			if (position == 0) {
				boolean isUpdate = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isMoreUpdateReminderLanguage();
				if (isUpdate) {
					hideImage.setVisibility(View.VISIBLE);
				} else {
					hideImage.setVisibility(View.GONE);
				}
			} else {
				hideImage.setVisibility(View.GONE);
			}
			convertView.setTag(updateImage);
		}
	}

	/**
	 * Row 0 shows an arrow in place of the checkbox. Other rows leave both as the view already had
	 * them, and the stored checkbox tag is not read by the main click handler.
	 */
	private class MainOperationAdapter extends ItemsAdapterBase<String> {

		protected MainOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);
			ImageView go = (ImageView) convertView.findViewById(R.id.item_more_arrow);
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}
			if (position == 0) {
				checkableImageView.setVisibility(View.GONE);
				go.setVisibility(View.VISIBLE);
			}
			convertView.setTag(checkableImageView);
		}
	}

	/**
	 * Every row shows an arrow and no checkbox. Only row 0 can show a marker, and only while the
	 * recommend-app flag is set. The marker is stored as the tag so the click handler can hide it.
	 */
	private class RecommendOperationAdapter extends ItemsAdapterBase<String> {

		protected RecommendOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);
			ImageView go = (ImageView) convertView.findViewById(R.id.item_more_arrow);
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}
			checkableImageView.setVisibility(View.GONE);
			go.setVisibility(View.VISIBLE);

			ImageView hideImage = (ImageView) convertView.findViewById(R.id.item_more_hide_image);
			if (position == 0) {
				boolean isUpdate = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isMoreUpdateReminderRecommendApp();
				if (isUpdate) {
					hideImage.setVisibility(View.VISIBLE);
				} else {
					hideImage.setVisibility(View.GONE);
				}
			} else {
				hideImage.setVisibility(View.GONE);
			}

			convertView.setTag(hideImage);
		}
	}

	/**
	 * Every row shows an arrow. Row 0 follows the invite-friend flag and row 1 the Sina Weibo
	 * share flag, and any other row has its marker hidden. The marker is the tag the click handler
	 * hides.
	 */
	private class SharedOperationAdapter extends ItemsAdapterBase<String> {

		protected SharedOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);
			ImageView go = (ImageView) convertView.findViewById(R.id.item_more_arrow);
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}
			checkableImageView.setVisibility(View.GONE);
			go.setVisibility(View.VISIBLE);
			ImageView hideImage = (ImageView) convertView.findViewById(R.id.item_more_hide_image);
			if (position == 0) {
				boolean isUpdate = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isMoreUpdateReminderInviteFriend();
				if (isUpdate) {
					hideImage.setVisibility(View.VISIBLE);
				} else {
					hideImage.setVisibility(View.GONE);
				}
			} else if (position == 1) {
				boolean isUpdate = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isMoreUpdateReminderSharedSinaWeibo();
				if (isUpdate) {
					hideImage.setVisibility(View.VISIBLE);
				} else {
					hideImage.setVisibility(View.GONE);
				}
			} else {
				hideImage.setVisibility(View.GONE);
			}
			convertView.setTag(hideImage);
		}
	}

	/**
	 * The checkbox of rows 0 to 3 is loaded from the same preferences the click handler writes, so
	 * a redraw shows the saved state. The arrow is hidden, and the checkbox is stored as the tag
	 * that the click handler toggles.
	 */
	private class SysOperationAdapter extends ItemsAdapterBase<String> {

		protected SysOperationAdapter(List<String> items) {
			super(MoreActivity.this, R.layout.item_more_operation_msn, items);
		}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_checkbox);
			ImageView img = (ImageView) convertView.findViewById(R.id.item_more_arrow);
			String item = getItem(position);
			if (item != null) {
				textView.setText(item);
			}

			switch (position) {
			case 0:
				checkableImageView.setChecked(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationSound());
				break;
			case 1:
				checkableImageView.setChecked(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationVibrate());
				break;
			case 2:
				checkableImageView.setChecked(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPushNotification());
				break;
			case 3:
				checkableImageView.setChecked(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().isBackendRunIcon());
				break;
			default:
				break;
			}

			img.setVisibility(View.GONE);
			convertView.setTag(checkableImageView);
		}
	}
}
