package cn.telnolin.framework.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import cn.telnolin.framework.FrameworkConstants;
import cn.telnolin.framework.communication.api.ServerTypeKind;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.utilities.StringUtil;

import java.text.DateFormat;
import java.util.Locale;

/**
 * An Application Center which is dedicated to define and present the basic
 * configuration required by a project based upon this framework.
 */
@SuppressWarnings("deprecation")
public class ConfigurationCenter extends ApplicationCenterBase {
    private StoreOpenHelper databaseOpenHelper;

    public ConfigurationCenter(final ApplicationWithCenterHub app) {
        super(app);
    }

    /***
     * Protected Factory method for {@link #getDatabaseOpenHelper()}.
     *
     * @return Database Open Helper instance.
     */
    protected StoreOpenHelper createDatabaseOpenHelper() {
        // The name comes from getDatabaseName(), which throws unless it is overridden.
        return new StoreOpenHelper(getApplication(), getApplication().getConfigurationCenter().getDatabaseName());
    }

    /***
     * Get the Database Open Helper instance.
     *
     * @return Database Open Helper instance.
     */
    public final synchronized StoreOpenHelper getDatabaseOpenHelper() {
        // The helper is created lazily, once. The method is synchronized so concurrent callers
        // share one instance.
        if (databaseOpenHelper == null) {
            databaseOpenHelper = createDatabaseOpenHelper();
        }

        return databaseOpenHelper;
    }

    /**
     * Whether the app is running under the Debug Mode.
     *
     * @return True if the app is of a debuggable kind.
     */
    public boolean isDebuggable() {
        ApplicationInfo appInfo = getApplication().getApplicationInfo();
        // This is true only when the manifest's debuggable flag bit is set.
        return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Whether the log detail is respectively allowed to output.
     *
     * @return True if the log feature is allowed.
     */
    public boolean isLogDebuggable() {
        // Log detail is on for debuggable builds, and on for all builds when a subclass forces it.
        return forceLogAsDebuggable() || isDebuggable();
    }

    protected boolean forceLogAsDebuggable() {
        return false;
    }

    /**
     * Tag used for the log output.
     *
     * @return Master LogCat string.
     */
    public String getLogCat() {
        return "Sifang";
    }

    /**
     * Application Package Name which is supposed to be a unique equivalence to the Application.
     *
     * @return Package Name.
     */
    public String getPackageName() {
        return getApplication().getApplicationInfo().packageName;
    }

    /**
     * Readable Version Name. For display and checking.
     * @return Version Name.
     */
    public String getVersionName() {
        // This returns null when the package lookup fails.
        String ret = null;

        try {
            // No optional PackageInfo fields are requested.
            final int nFlags = 0;
            ret = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(),
                    nFlags).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }

    /**
     * Code for the Version. For internal processing.
     * @return Code for the Version.
     */
    public int getVersionCode() {
        // This falls back to 0 when the package lookup fails.
        int ret = 0;
        try {
            final int nFlags = 0;
            ret = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(),
                    nFlags).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }

    /**
     * Returns the model name of the Device.
     *
     * @return The device model.
     */
    public String getMachineName() {
        return Build.MODEL;
    }

    /**
     * Returns the Android API level. See {@link Build.VERSION} for more details.
     *
     * @return The API Level of the Framework which is running on the Device.
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Get the Android Framework release version.
     *
     * @return Android Framework release version.
     */
    public String getFrameworkVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the System Locale Setting.
     *
     * @return System Locale Setting.
     */
    public Locale getSystemLocale() {
        return Locale.getDefault();
    }

    /**
     * Get the Formatted String of the Screen Resolution respectively.
     *
     * @return Formatted Screen Resolution String.
     */
    public String getScreenResolutionAsString() {
        // For example, a display 1080 wide and 1920 high gives "1080x1920".
        return StringUtil.formatInvariant("%dx%d", getScreenResolutionWidth(), getScreenResolutionHeight());
    }

    /**
     * Screen Width Getter in pixels.
     *
     * @return Screen Width, or null if no display is available.
     */
    @SuppressWarnings({"deprecation"})
    public Integer getScreenResolutionWidth() {
        // This is null rather than 0, so callers can tell a missing display from a real size.
        Integer ret = null;

        Display disp = getDefaultDisplay();
        if (disp != null) {
            ret = disp.getWidth();
        }

        return ret;
    }

    /**
     * Screen Height Getter in pixels.
     *
     * @return Screen Height, or null if no display is available.
     */
    @SuppressWarnings({"deprecation"})
    public Integer getScreenResolutionHeight() {
        Integer ret = null;

        Display disp = getDefaultDisplay();
        if (disp != null) {
            ret = disp.getHeight();
        }

        return ret;
    }

    /**
     * Get the default Display of the Window Manager. The instance of which could get used for the measure of the size of the
     * Screen.
     *
     * @return Display instance, or null if no Window Manager is available.
     */
    public Display getDefaultDisplay() {
        Display ret = null;

        // A missing window manager gives a null display, which the size getters pass on as null.
        WindowManager wm = getApplication().getSystemServiceCenter().getWindowManager();
        if (wm != null) {
            ret = wm.getDefaultDisplay();
        }

        return ret;
    }

    /**
     * The host getters throw by default. A subclass must override at least the one that
     * getServerHost selects.
     */
    protected String getProductionHost() {
        throw new UnsupportedOperationException();
    }

    protected String getQAHost() {
        throw new UnsupportedOperationException();
    }

    protected String getDevHost() {
        throw new UnsupportedOperationException();
    }

    protected String getCustomHost() {
        throw new UnsupportedOperationException();
    }

    /**
     * The Server and Port for the connection used to keep a long-term connection with the Messaging Server.
     *
     * @return The Server and Port.
     */
    public String getLongConnectHost() {
        // This defaults to the regular server host. Override it when the messaging server is
        // elsewhere.
        return getServerHost();
    }

    /**
     * Server Host to facilitate all requirements.
     *
     * @return Server Host.
     */
    public final String getServerHost() {
        // The stored preference wins over the default. If both are null, or the type is not DEV,
        // QA or CUSTOM, the production host is used.
        ServerTypeKind type = getApplication().getPreferenceCenter().getServerType();
        if (type == null) {
            type = getDefaultServerType();
        }

        String ret;

        if (type == ServerTypeKind.DEV) {
            ret = getDevHost();
        } else if (type == ServerTypeKind.QA) {
            ret = getQAHost();
        } else if (type == ServerTypeKind.CUSTOM) {
            ret = getCustomHost();
        } else {
            ret = getProductionHost();
        }

        return ret;
    }

    /**
     * Null here means the production host, unless a subclass picks another type.
     */
    protected ServerTypeKind getDefaultServerType() {
        return null;
    }

    /**
     * Realm Default.
     *
     * @return the Realm
     */
    public String getRealm() {
        return "sifang";
    }

    /**
     * Relative Path under the Application's File Root for storage purpose.
     *
     * @return Relative Path String
     */
    public String getPhysicalStorageRootRelativePath() {
        throw new UnsupportedOperationException();
    }

    /**
     * Face Value of the Database Name.
     *
     * @return Database Name.
     */
    public String getDatabaseName() {
        // This must be overridden before getDatabaseOpenHelper is first called, since the helper
        // is built from this name.
        throw new UnsupportedOperationException();
    }

    /**
     * Required Database Version.
     *
     * @return Database Version.
     */
    public int getRequiredDatabaseVersion() {
        throw new UnsupportedOperationException();
    }

    /**
     * The date format used pervasively.
     *
     * @return Pervasive Date Format.
     */
    public DateFormat getDefaultDateFormat() {
        return FrameworkConstants.Application.DEFAULT_DATE_FORMAT;
    }

    /**
     * Default Timeout for API Requests.
     *
     * @return Default Timeout for API Requests.
     */
    public int getApiTimeout() {
        throw new UnsupportedOperationException();
    }

    public String getDeviceId() {
        return getApplication().getSystemServiceCenter().getTelephonyManager().getDeviceId();
    }
}
