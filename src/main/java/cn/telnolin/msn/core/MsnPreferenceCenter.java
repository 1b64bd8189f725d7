/*
 * Stores this app's settings and flags in the shared preferences exposed by the base class, with
 * one typed getter and setter per value. Most keys are string resources, resolved through the
 * application on each call. A few keys are fixed constants, and the token and expiry keys are
 * built per signed-in account. Every method is synchronized on the instance, and every setter
 * writes through commit, so the value is on disk when the setter returns. Readers fall back to a
 * default when a key is absent: true for the push, sound, vibrate, init mark and upgrade reminder
 * flags, and false, 0 or null for the rest.
 */
package cn.telnolin.msn.core;

import android.content.Context;
import android.text.TextUtils;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tools.VersionCompareTool;
import cn.telnolin.shared.core.CommonPreferenceCenter;

public class MsnPreferenceCenter extends CommonPreferenceCenter {

	/**
	 * Key for a tri-state copy of the push setting; when the key is absent the cached value reads
	 * as null.
	 */
	private static final String KEY_PREFERENCE_CACHED_NOTICE_PROMPT = "preference_cached_notice_prompt";
	private static final String KEY_LIST_SEARCH_HINT_SHOWN = "list_search_hint_shown";
	/**
	 * Holds a long timestamp, which reads as 0 when it has never been written.
	 */
	private static final String KEY_DAEMON_LAST_RUN_OUT_TIME = "last_daemon_run";

	/**
	 * Suffix appended to the current account string to form a per-account key; see
	 * setSinaWeiboToken.
	 */
	private static final String KEY_SHARED_SINA_WEIBO_TOKEN = "token";
	private static final String KEY_SHARED_SINA_WEIBO_EXPIRES_ON = "expires_on";

	public MsnPreferenceCenter(
			ApplicationWithCenterHub applicaWithCenterHub) {
		super(applicaWithCenterHub);
	}

	/**
	 * Returns true when the key has never been written, so push notices start enabled.
	 */
	public synchronized boolean getPushNotification() {
		return getPreferences()
				.getBoolean(
						getApplication().getString(
								R.string.preference_notice_prompt_key_msn),
						true);
	}

	public synchronized void setPushNotification(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_notice_prompt_key_msn),
						value).commit();
	}

	public synchronized boolean getNotificationSound() {
		return getPreferences().getBoolean(
				getApplication().getString(
						R.string.preference_sound_prompt_key_msn), true);
	}

	public synchronized void setNotificationSound(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_sound_prompt_key_msn),
						value).commit();
	}

	public synchronized boolean getNotificationVibrate() {
		return getPreferences()
				.getBoolean(
						getApplication().getString(
								R.string.preference_vibrator_prompt_key_msn),
						true);
	}

	public synchronized void setNotificationVibrate(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_vibrator_prompt_key_msn),
						value).commit();
	}

	/**
	 * Reads the fixed KEY_LIST_SEARCH_HINT_SHOWN key rather than a resource key, and gives false
	 * until true has been stored.
	 */
	public synchronized boolean getListSearchHintShown(Context context) {
		return getPreferences().getBoolean(KEY_LIST_SEARCH_HINT_SHOWN, false);
	}

	public synchronized void setListSearchHintShown(Context context,
			boolean shown) {
		getPreferences().edit().putBoolean(KEY_LIST_SEARCH_HINT_SHOWN, shown)
				.commit();
	}

	/**
	 * Defaults to true, so a key that has never been written reads as the mark being set until
	 * setInitMark(false) is stored.
	 */
	public synchronized boolean getInitMark() {
		return getPreferences()
				.getBoolean(
						getApplication().getString(
								R.string.preference_notice_init_mark_key_msn),
						true);
	}

	public synchronized void setInitMark(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_notice_init_mark_key_msn),
						value).commit();
	}

	/**
	 * Unlike the notice flags above, this one defaults to false.
	 */
	public synchronized boolean getSyncStream() {
		return getPreferences()
				.getBoolean(
						getApplication().getString(
								R.string.preference_sync_stream_key_msn),
						false);
	}

	public synchronized void setSyncStream(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_sync_stream_key_msn), value)
				.commit();
	}

	/**
	 * A null value removes the key, so getCachedPushNotification goes back to returning null; true
	 * or false is stored as is.
	 */
	public synchronized void setCachedPushNotification(Boolean value) {
		if (value == null) {
			getPreferences().edit()
					.remove(KEY_PREFERENCE_CACHED_NOTICE_PROMPT).commit();
		} else {
			getPreferences().edit()
					.putBoolean(KEY_PREFERENCE_CACHED_NOTICE_PROMPT, value)
					.commit();
		}
	}

	/**
	 * Returns null when nothing is cached. The false default passed to getBoolean is never
	 * reached, because contains is checked first.
	 */
	public synchronized Boolean getCachedPushNotification() {
		return getPreferences().contains(KEY_PREFERENCE_CACHED_NOTICE_PROMPT) ? getPreferences()
				.getBoolean(KEY_PREFERENCE_CACHED_NOTICE_PROMPT, false)
				: null;
	}

	/**
	 * Private: only getInstallationSource writes this value, and only when nothing is stored yet.
	 */
	private synchronized void setInstallationSource(String value) {
		getPreferences()
				.edit()
				.putString(
						getApplication().getString(
								R.string.preference_installation_source_key_msn),
						value).commit();
	}

	/**
	 * Fills the value lazily: on a read with nothing stored, it copies the configuration center's
	 * installation source and then reads it back. If that source is null, putString with null
	 * removes the key, so the next call asks the configuration center again.
	 */
	public synchronized String getInstallationSource() {
		if (getPreferences()
				.getString(
						getApplication().getString(
								R.string.preference_installation_source_key_msn),
						null) == null) {
			setInstallationSource(MsnApplicationWithCenterHub.getInstance()
					.getConfigurationCenter().getInstallationSource());
		}
		return getPreferences()
				.getString(
						getApplication().getString(
								R.string.preference_installation_source_key_msn),
						null);
	}

	/**
	 * Returns false when no new version has been recorded. Otherwise it returns
	 * VersionCompareTool.compare with the running version name first and the stored new version
	 * second.
	 */
	public synchronized boolean isNotUpdatePoint() {
		return getCurrentNewVersion() == null ? false
				: VersionCompareTool.compare(
						MsnApplicationWithCenterHub.getInstance()
								.getConfigurationCenter().getVersionName(),
						getCurrentNewVersion());
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; the same
	 * holds for setNeedUpdateReminderByUpgrade and setNeedUpdateReminderByNewItem.
	 */
	public synchronized void setNeedReminderUpgrade(Boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_need_reminder_upgrade_key_msn),
						value).commit();
	}

	public synchronized boolean getNeedReminderUpgrade() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_need_reminder_upgrade_key_msn),
						true);
	}

	public synchronized void setNeedUpdateReminderByUpgrade(Boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_need_update_reminder_by_upgrade_key_msn),
						value).commit();
	}

	public synchronized boolean isNeedUpdateReminderByUpgrade() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_need_update_reminder_by_upgrade_key_msn),
						false);
	}

	public synchronized void setNeedUpdateReminderByNewItem(Boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_need_update_reminder_by_new_item_key_msn),
						value).commit();
	}

	public synchronized boolean isNeedUpdateReminderByNewItem() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_need_update_reminder_by_new_item_key_msn),
						false);
	}

	/**
	 * Passing null removes the stored version, and isNotUpdatePoint then returns false.
	 */
	public synchronized void setCurrentNewVersion(String value) {
		getPreferences()
				.edit()
				.putString(
						getApplication().getString(
								R.string.preference_current_new_version_key_msn),
						value).commit();
	}

	public synchronized String getCurrentNewVersion() {
		return getPreferences()
				.getString(
						getApplication().getString(
								R.string.preference_current_new_version_key_msn),
						null);
	}

	public synchronized void setBackendRunReminder(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_backend_run_reminder_key_msn),
						value).commit();
	}

	public synchronized boolean isBackendRunReminder() {
		return getPreferences()
				.getBoolean(
						getApplication().getString(
								R.string.preference_backend_run_reminder_key_msn),
						false);
	}

	public synchronized void setBackendRunIcon(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication().getString(
								R.string.preference_backend_run_icon_key_msn),
						value).commit();
	}

	public synchronized boolean isBackendRunIcon() {
		return getPreferences().getBoolean(
				getApplication().getString(
						R.string.preference_backend_run_icon_key_msn), false);
	}

	/**
	 * Returns 0 when no run time has been stored.
	 */
	public synchronized long getLastDaemonRunTime() {
		return getPreferences().getLong(KEY_DAEMON_LAST_RUN_OUT_TIME, 0);
	}

	public synchronized void setLastDaemonRunTime(long value) {
		getPreferences().edit().putLong(KEY_DAEMON_LAST_RUN_OUT_TIME, value)
				.commit();
	}

	public synchronized void setMoreUpdateReminderLanguage(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_language_key_msn),
						value).commit();
	}

	public synchronized boolean isMoreUpdateReminderLanguage() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_language_key_msn),
						false);
	}

	public synchronized void setMoreUpdateReminderInviteFriend(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_invite_friend_key_msn),
						value).commit();
	}

	public synchronized boolean isMoreUpdateReminderInviteFriend() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_invite_friend_key_msn),
						false);
	}

	public synchronized void setMoreUpdateReminderSharedSinaWeibo(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_shared_sina_weibo_key_msn),
						value).commit();
	}

	public synchronized boolean isMoreUpdateReminderSharedSinaWeibo() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_shared_sina_weibo_key_msn),
						false);
	}

	public synchronized void setMoreUpdateReminderRecommendApp(boolean value) {
		getPreferences()
				.edit()
				.putBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_recommend_app_key_msn),
						value).commit();
	}

	public synchronized boolean isMoreUpdateReminderRecommendApp() {
		return getPreferences()
				.getBoolean(
						getApplication()
								.getString(
										R.string.preference_more_update_reminder_recommend_app_key_msn),
						false);
	}

	/**
	 * The key is the current account string from the data center followed by the token suffix: for
	 * example, account user1 gives the key user1token, so each account keeps its own value. The
	 * data center must have an account whenever this or the other per-account methods run.
	 */
	public synchronized void setSinaWeiboToken(String value) {
		getPreferences()
				.edit()
				.putString(
						TextUtils
								.concat(
										MsnApplicationWithCenterHub.getInstance()
												.getDataCenter(
														getApplication())
												.getAccount()
												.getAccount(),
										KEY_SHARED_SINA_WEIBO_TOKEN)
								.toString(), value).commit();
	}

	/**
	 * Returns null when the current account has no stored token; a token stored under another
	 * account is not seen.
	 */
	public synchronized String getSinaWeiboToken() {
		return getPreferences()
				.getString(
						TextUtils
								.concat(
										MsnApplicationWithCenterHub.getInstance()
												.getDataCenter(
														getApplication())
												.getAccount()
												.getAccount(),
										KEY_SHARED_SINA_WEIBO_TOKEN).toString(),
						null);
	}

	/**
	 * Uses the same account-prefixed key scheme as the token, with the expiry suffix, and keeps
	 * the value as a string.
	 */
	public synchronized void setSinaWeiboExpiresOn(String value) {
		getPreferences()
				.edit()
				.putString(
						TextUtils
								.concat(
										MsnApplicationWithCenterHub.getInstance()
												.getDataCenter(
														getApplication())
												.getAccount()
												.getAccount(),
										KEY_SHARED_SINA_WEIBO_EXPIRES_ON)
								.toString(), value).commit();
	}

	public synchronized String getSinaWeiboExpiresOn() {
		return getPreferences()
				.getString(
						TextUtils
								.concat(
										MsnApplicationWithCenterHub.getInstance()
												.getDataCenter(
														getApplication())
												.getAccount()
												.getAccount(),
										KEY_SHARED_SINA_WEIBO_EXPIRES_ON)
								.toString(), null);
	}

}
