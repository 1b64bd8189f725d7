/*
 * Reads and writes application settings in the default SharedPreferences, which it opens lazily on
 * first use. The server type is stored by enum name under a key from string resources and is only
 * honoured in debuggable builds, while the latest version is stored as an int. Every accessor is
 * synchronized on this instance, and each write is committed synchronously.
 */
package cn.telnolin.framework.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.telnolin.R;
import cn.telnolin.framework.communication.api.ServerTypeKind;

public class PreferenceCenter extends ApplicationCenterBase {

    private SharedPreferences preferences;
    private static final String KEY_LATEST_VERSION = "latest_version";

    public static final int VALUE_USER_ID_NONE = -1;

    public PreferenceCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    // use getter functions to implicitly new preferences

    protected final synchronized SharedPreferences getPreferences() {
        // Opened on first access rather than in the constructor; the synchronized modifier keeps
        // concurrent first calls from racing here.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        }
        return preferences;
    }

    protected final boolean isDebuggable() {
        return ApplicationWithCenterHub.getInstance()
                .getConfigurationCenter()
                .isDebuggable();
    }

    public synchronized ServerTypeKind getServerType() {
        // Non-debuggable builds always get NORMAL, whatever is stored; debuggable builds get the
        // stored value, which may be null.
        return isDebuggable() ? getServerTypeIgnoreDebuggable() : ServerTypeKind.NORMAL;
    }

    public synchronized ServerTypeKind getServerTypeIgnoreDebuggable() {
        String serverTypeName = getPreferences()
                .getString(
                        getApplication().getString(R.string.preference_server_type_key_framework),
                        null);
        // Null when nothing is stored; a stored name that no enum constant matches makes valueOf
        // throw IllegalArgumentException.
        return serverTypeName == null ? null : ServerTypeKind.valueOf(serverTypeName);
    }

    public synchronized void setServerType(ServerTypeKind mode) {
        // A null mode removes the key, so later reads of the server type return null instead of a
        // stored name.
        if (mode == null) {
            getPreferences().edit()
                    .remove(
                            getApplication().getString(
                                    R.string.preference_server_type_key_framework))
                    .commit();
        }
        else {
            getPreferences().edit()
                    .putString(
                            getApplication().getString(
                                    R.string.preference_server_type_key_framework),
                            mode.name())
                    .commit();
        }
    }

    public synchronized int getLatestVersion() {
        // Defaults to 0 when no version has been saved.
        return getPreferences().getInt(KEY_LATEST_VERSION, 0);
    }

    public synchronized void setLatestVersion(int version) {
        getPreferences().edit()
                .putInt(KEY_LATEST_VERSION, version)
                .commit();
    }

    public synchronized void clearAllPreferences() {
        // Wipes every key in the default preferences, including the server type and the latest
        // version.
        getPreferences().edit().clear().commit();
    }

}
