/*
 * Application object that supplies the app's own version of each framework center by overriding
 * the create methods and narrowing the get methods with casts. It also registers a notification
 * center as a single mutable center. At start-up it applies the locale, lets the base finish
 * initializing, and then starts an asynchronous login. On a configuration change it either lets
 * LocaleHelper take the change (logged as a reset) or passes the change to the base. When a
 * tracked locale really changes, it drops the connection and runs a login task again.
 */
package cn.telnolin.msn.core;

import android.content.res.Configuration;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.wizards.LoginOKTask;
import cn.telnolin.shared.helpers.LocaleHelper;

import java.util.Locale;

/**
 * Only one Instance of this class
 */

public final class MsnApplicationWithCenterHub extends
		MessagingApplicationWithCenterHub {

	/**
	 * Last locale seen by onConfigurationChanged; null until the first change, which only records
	 * it and does not reconnect.
	 */
	private Locale locale;

	public static MessagingApplicationWithCenterHub getBaseInstance() {
		return getInstance();
	}

	/**
	 * The only way to get this application, modify return type if have to.
	 * 
	 * @return The MsnApplicationWithCenterHub instance.
	 */
	public static MsnApplicationWithCenterHub getInstance() {
		// The cast succeeds only while the base's single instance is this class; otherwise it
		// throws ClassCastException.
		return (MsnApplicationWithCenterHub) MessagingApplicationWithCenterHub.getInstance();
	}

	@Override
	protected void registerMutableCenters() {
		super.registerMutableCenters();

		// The center is registered under its class, the same key getNotificationCenter uses to
		// retrieve it.
		this.registerSingleMutableCenter(MsnNotificationCenter.class,
				this.createNotificationCenter());
	}

	@Override
	protected void postInitialized() {
		// Order: apply the locale, then run base initialization, then start the login through the
		// communication center, passing no routine carrier.
		LocaleHelper.applyLocale(this);
		super.postInitialized();
		getInstance().getCommunicationCenter(null).getConnectionHolder()
				.loginAsync();
	}

	// #region Configuration Center

	@Override
	protected MsnConfigurationCenter createConfigurationCenter() {
		return new MsnConfigurationCenter(this);
	}

	@Override
	public MsnConfigurationCenter getConfigurationCenter() {
		return (MsnConfigurationCenter) super.getConfigurationCenter();
	}

	// #endregion

	// #region Storage Center

	@Override
	protected MsnStorageCenter createStorageCenter() {
		return new MsnStorageCenter(this);
	}

	@Override
	public MsnStorageCenter getStorageCenter(IRoutineCarrier routine) {
		return (MsnStorageCenter) super.getStorageCenter(routine);
	}

	// #endregion

	// #region Resource Center

	@Override
	protected MsnResourceCenter createResourceCenter() {
		return new MsnResourceCenter(this);
	}

	@Override
	public MsnResourceCenter getResourceCenter() {
		return (MsnResourceCenter) super.getResourceCenter();
	}

	// #endregion

	// #region GlobalOperation Center

	@Override
	protected MsnGlobalOperationCenter createGlobalOperationCenter() {
		return new MsnGlobalOperationCenter(this);
	}

	@Override
	public MsnGlobalOperationCenter getGlobalOperationCenter(
			IRoutineCarrier routine) {
		return (MsnGlobalOperationCenter) super.getGlobalOperationCenter(routine);
	}

	// #endregion

	// #region Preference Center

	@Override
	protected MsnPreferenceCenter createPreferenceCenter() {
		return new MsnPreferenceCenter(this);
	}

	@Override
	public MsnPreferenceCenter getPreferenceCenter() {
		return (MsnPreferenceCenter) super.getPreferenceCenter();
	}

	// #endregion

	// #region Data Center

	@Override
	protected MsnDataCenter createDataCenter() {
		return new MsnDataCenter(this);
	}

	@Override
	public MsnDataCenter getDataCenter(IRoutineCarrier routine) {
		return (MsnDataCenter) super.getDataCenter(routine);
	}

	// #endregion

	// #region Communication Center

	@Override
	protected MsnCommunicationCenter createCommunicationCenter() {
		return new MsnCommunicationCenter(this);
	}

	@Override
	public MsnCommunicationCenter getCommunicationCenter(
			IRoutineCarrier routine) {
		return (MsnCommunicationCenter) super.getCommunicationCenter(routine);
	}

	// #endregion

	// #region Notification Center

	protected MsnNotificationCenter createNotificationCenter() {
		return new MsnNotificationCenter(this);
	}

	public MsnNotificationCenter getNotificationCenter(IRoutineCarrier routine) {
		return MsnApplicationWithCenterHub.this.retrieveSingleMutableCenter(
				routine, MsnNotificationCenter.class);
	}

	// #endregion

	// #region application interface

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Locale newLocale = newConfig.locale;

		boolean isReset = false;

		if (LocaleHelper.checkUpdateLocale(this, newLocale)) {
			LogUtil.i(this,
					"Application locale got changed to %s and been reset back.",
					newLocale);
			isReset = true;
		} else {
			super.onConfigurationChanged(newConfig);
		}

		// Read after the handling above, so it holds either the locale LocaleHelper kept or the
		// newly applied one.
		Locale currLocale = getResources().getConfiguration().locale;

		// Example: the stored locale is en and an unreset change brings fr, so the field becomes
		// fr and the connection is flash-disconnected; if that returns true, LoginOKTask runs with
		// false. A first call or a reset only stores the current locale.
		if (this.locale != null && !isReset) {
			if (!this.locale.equals(currLocale)) {
				this.locale = currLocale;
				if (getCommunicationCenter(null)
						.getConnectionHolder().flashDisconnect(true)) {
					new LoginOKTask(MsnApplicationWithCenterHub.getInstance(),
							false).execute();
				}
			}
		} else {
			this.locale = currLocale;
		}
	}

	// #endregion
}
