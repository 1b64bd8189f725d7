/*
 * Typed, synchronized accessors over the application's shared preferences, each committing its
 * write immediately. They cover the saved account and password, the login and guide flags, locale
 * keys, a debug-only location simulation and a generated device id. The account, password and
 * keep-logged-in setters clear a cached UserCredential, so the next getUserCredential() rebuilds
 * it from whatever is then stored. Some keys are private constants; others come from string
 * resources so that they match the keys used by preference screens.
 */
package cn.telnolin.shared.core;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.PreferenceCenter;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.shared.communication.UserCredential;

import java.util.Date;
import java.util.Random;

public class CommonPreferenceCenter extends PreferenceCenter {

	private final static String KEY_SHOUTCUT_CREATED = "shortcut_created";
	private final static String KEY_MY_ACCOUNT = "my_account";
	private final static String KEY_MY_PASSWORD = "my_password";
	private final static String KEY_KEEP_ME_LOGGED_IN = "keep_me_logged_in";
	private final static String KEY_GUIDE_CREATED = "guide_created";
	private final static String KEY_PENDING_LOCALE = "pending_locale";
	private final static String KEY_APLLY_LOCALE = "apply_locale";
	private final static String KEY_MOCKED_DEVIDE_ID = "mocked_device_id";
	private final static String FORMAT_MOCKED_DEVICE_ID = "mocked%s";
	
	/**
	 * Lazily built cache of the stored account and password. It stays null while no account is
	 * stored and is reset by the setters that change login data.
	 */
	private UserCredential mUserCredential;

	public CommonPreferenceCenter(ApplicationWithCenterHub app) {
		super(app);
	}
	
	public synchronized boolean getShortcutCreated(){
		return getPreferences().getBoolean(KEY_SHOUTCUT_CREATED, false);
	}
	
	public synchronized void setShortcutCreated(boolean value){
		getPreferences().edit().putBoolean(KEY_SHOUTCUT_CREATED, value).commit();
	}
	
	public synchronized String getMyAccount(){
		return getPreferences().getString(KEY_MY_ACCOUNT, null);
	}
	
	public synchronized void setMyAccount(String value){
		getPreferences().edit().putString(KEY_MY_ACCOUNT, value).commit();
		mUserCredential = null;
	}
	
	public synchronized String getMyPassword(){
		return getPreferences().getString(KEY_MY_PASSWORD, null);
	}
	
	public synchronized void setMyPassword(String value){
		getPreferences().edit().putString(KEY_MY_PASSWORD, value).commit();
		mUserCredential = null;
	}
	
	public synchronized boolean needKeepMeLoggedIn(){
		return getPreferences().getBoolean(KEY_KEEP_ME_LOGGED_IN, false);
	}
	
	public synchronized void setKeepMeLoggedIn(boolean value){
		getPreferences().edit().putBoolean(KEY_KEEP_ME_LOGGED_IN, value).commit();
		// The cache is cleared here too, although the credential is built only from the account
		// and password.
		mUserCredential = null;
	}
	
	/**
	 * Builds the credential only when an account is stored; the password may still be null. With
	 * no account this returns null and keeps trying on later calls. For example, account "a@b" and
	 * no password gives UserCredential("a@b", null).
	 */
	public synchronized UserCredential getUserCredential(){
		if(mUserCredential == null){
			String email = getMyAccount();
			if(email != null){
				String password = getMyPassword();
				mUserCredential = new UserCredential(email, password);
			}
		}
		return mUserCredential;
	}
	
	public synchronized String getCustomServerAddress(){
		return getPreferences().getString(getApplication().getString(R.string.preference_custom_server_key_shared), null);
	}
	
	public synchronized void setCustomServer(String value){
		// Null removes the key, so getCustomServerAddress() returns null again rather than a
		// stored value.
		if(value == null){
			getPreferences().edit().remove(getApplication().getString(R.string.preference_custom_server_key_shared)).commit();
		}
		else{
			getPreferences().edit().putString(getApplication().getString(R.string.preference_custom_server_key_shared), value).commit();
		}
	}
	
	public synchronized boolean getNeedShowLocationObtained(){
		// The stored flag counts only in a debuggable build; a release build always gets false.
		// The IgnoreDebuggable variant reads the raw flag, for example to show it on a settings
		// screen.
		return isDebuggable() && getNeedShowLocationObtainedIgnoreDebuggable();
	}
	
	public synchronized boolean getNeedShowLocationObtainedIgnoreDebuggable(){		
		return getPreferences().getBoolean(getApplication().getString(R.string.preference_debug_need_show_location_obtained_key_shared), false);
	}
	
	public synchronized void setNeedShowLocationObtained(boolean value){
		getPreferences().edit().putBoolean(getApplication().getString(R.string.preference_debug_need_show_location_obtained_key_shared), value).commit();
	}
	
	public synchronized boolean getNeedSimulateLocation(){
		// Same gating as getNeedShowLocationObtained(): true only if the build is debuggable and
		// the simulate flag is stored as true.
		return isDebuggable() && getNeedSimulateLocationIgnoreDebuggable();
	}
	
	public synchronized boolean getNeedSimulateLocationIgnoreDebuggable(){
		return getPreferences().getBoolean(getApplication().getString(R.string.preference_debug_need_simulate_location_key_shared), false);
	}
	
	public synchronized void setNeedSimulateLocation(boolean value){
		getPreferences().edit().putBoolean(getApplication().getString(R.string.preference_debug_need_simulate_location_key_shared), value).commit();
	}
	
	public synchronized String getExpectedLocationString(){
		return getPreferences().getString(getApplication().getString(R.string.preference_debug_expected_location_key_shared), null);
	}
	
	public synchronized void setExpectedLocationString(String value){
		if(value == null){
			getPreferences().edit().remove(getApplication().getString(R.string.preference_debug_expected_location_key_shared)).commit();
		}
		else{
			getPreferences().edit().putString(getApplication().getString(R.string.preference_debug_expected_location_key_shared), value).commit();
		}
	}
	
	public synchronized boolean getGuideCreated(){
		// Defaults to true, unlike the other flags, so a fresh install reads the guide as already
		// created.
		return getPreferences().getBoolean(KEY_GUIDE_CREATED, true);
	}
	
	public synchronized void setGuideCreated(boolean value){
		getPreferences().edit().putBoolean(KEY_GUIDE_CREATED, value).commit();
	}
	
	/**
	 * Generates an id on the first call and persists it, so later calls return the same value. The
	 * id is "mocked" followed by the absolute value of a random long seeded with the current time.
	 * For example, a draw of -123 gives "mocked123". An empty stored string is treated like a
	 * missing one and replaced.
	 */
	public synchronized String getMockedDeviceId(){
		String ret = getPreferences().getString(KEY_MOCKED_DEVIDE_ID, null);
		
		if(EmptyUtil.isEmpty(ret)){
			ret = StringUtil.formatInvariant(FORMAT_MOCKED_DEVICE_ID, Math.abs(new Random(new Date().getTime()).nextLong()));
			
			getPreferences().edit().putString(KEY_MOCKED_DEVIDE_ID, ret).commit();
		}
		
		return ret;
	}
	
	public synchronized String getPendingLocale(){
		return getPreferences().getString(KEY_PENDING_LOCALE, null);
	}
	
	public synchronized void setPendingLocale(String value){
		// Null removes the key instead of storing null; setApplyLocale() follows the same rule.
		if(value == null){
			getPreferences().edit().remove(KEY_PENDING_LOCALE).commit();
		}
		else{
			getPreferences().edit().putString(KEY_PENDING_LOCALE, value.toString()).commit();
		}
	}
	
	public synchronized String getApplyLocale(){
		return getPreferences().getString(KEY_APLLY_LOCALE, null);
	}
	
	public synchronized void setApplyLocale(String value){
		if(value == null){
			getPreferences().edit().remove(KEY_APLLY_LOCALE).commit();
		}
		else{
			getPreferences().edit().putString(KEY_APLLY_LOCALE, value.toString()).commit();
		}
	}
}
