/*
 * A preference screen loaded from preferences_msn in which one entry, matched by the
 * send-crash-report key, starts a SendCrashReportTask; any other click goes to the base handling.
 */
package cn.telnolin.msn.modules.more;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import cn.telnolin.framework.activities.baseclasses.PreferenceActivityBase;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

public class SettingsActivity extends PreferenceActivityBase<DefaultNormalPatternLayoutInfo> {

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		addPreferencesFromResource(R.xml.preferences_msn);
		// No task is started here, so there is no status register to return.
		return null;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		String key = preference.getKey();

		boolean ret;

		// TextUtils.equals accepts a null key, which simply fails to match and falls through to
		// super.
		if (TextUtils.equals(key, getString(R.string.preference_send_crash_report_key_msn)))
		{
			sendCrashReport();
			// true marks the click as handled, so the base class does not process it as well.
			ret = true;
		}
		else {
			ret = super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		return ret;
	}

	private void sendCrashReport()
	{
		new SendCrashReportTask(this).execute();
	}



	public static final void comeToMe(Activity fromActivity) {
		// Fails fast on a null caller before an Intent is built.
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity"); //$NON-NLS-1$

		Intent intent = new Intent(fromActivity, SettingsActivity.class);
		fromActivity.startActivity(intent);
	}
	

}
