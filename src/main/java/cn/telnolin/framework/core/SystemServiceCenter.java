/*
 * Hands out Android system services by calling getSystemService on a context and casting the
 * result to the matching manager type. Each service has two overloads: one takes a context and one
 * uses the application. A null context falls back to the application as well, so both overloads
 * can be called without an activity at hand. Nothing is cached, and every call goes back to
 * getSystemService.
 */
package cn.telnolin.framework.core;

import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemServiceCenter extends ApplicationCenterBase {

    public SystemServiceCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    /**
     * Central fallback used by every getter: returns ctx unless it is null, then the application
     * context.
     */
    private Context ApplicationIfNull(Context ctx) {
        return ctx == null ? getApplication() : ctx;
    }

    /**
     * Pass an activity when the service must reflect it; otherwise the application context is
     * used.
     */
    public final NotificationManager getNotificationManager(Context ctx) {
        return (NotificationManager) ApplicationIfNull(ctx)
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final NotificationManager getNotificationManager() {
        return getNotificationManager(null);
    }

    /**
     * NetworkCenter reaches this through the no-argument overload to read the active network.
     */
    public final ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ApplicationIfNull(ctx)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final ConnectivityManager getConnectivityManager() {
        return getConnectivityManager(null);
    }

    public final WindowManager getWindowManager(Context ctx) {
        return (WindowManager) ApplicationIfNull(ctx)
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public final WindowManager getWindowManager() {
        return getWindowManager(null);
    }

    public final LocationManager getLocationManager(Context ctx) {
        return (LocationManager) ApplicationIfNull(ctx)
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public final LocationManager getLocationManager() {
        return getLocationManager(null);
    }

    public final TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ApplicationIfNull(ctx)
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public final TelephonyManager getTelephonyManager() {
        return getTelephonyManager(null);
    }

    /**
     * Passing an activity matters here, since an inflater obtained from the application context
     * does not carry the activity's theme.
     */
    public final LayoutInflater getLayoutInflater(Context ctx) {
        return (LayoutInflater) ApplicationIfNull(ctx)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final LayoutInflater getLayoutInflater() {
        return getLayoutInflater(null);
    }

    public final WifiManager getWifiManager(Context ctx) {
        return (WifiManager) ApplicationIfNull(ctx)
                .getSystemService(Context.WIFI_SERVICE);
    }

    public final WifiManager getWifiManager() {
        return getWifiManager(null);
    }

    /**
     * Like the others, the cast assumes the platform returns the manager type for this service
     * name.
     */
    public final InputMethodManager getInputMethodManager(Context ctx) {
        return (InputMethodManager) ApplicationIfNull(ctx)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public final InputMethodManager getInputMethodManager() {
        return getInputMethodManager(null);
    }
}
