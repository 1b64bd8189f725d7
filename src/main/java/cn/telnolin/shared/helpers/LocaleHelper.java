/*
 * Works out which locale the app should display and pushes it into the JVM default and the
 * resource configurations. A locale string from the preference center is resolved by
 * getLocaleByCfg: it is parsed as "language_COUNTRY", replaced by the system configuration locale
 * when blank, and zh-HK is mapped to traditional Chinese. getLocaleAndApplyCfg first promotes any
 * pending preference to the applied one and clears it, so the first call consumes that pending
 * value. checkUpdateLocale then compares the result with a caller's locale and updates resources
 * only when they differ.
 */
package cn.telnolin.shared.helpers;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Compared with equals, so only a locale with exactly language "zh", country "HK" and no
     * variant is remapped.
     */
    private static final Locale CHINESE_HK = new Locale("zh", "HK");

    public static boolean applyLocale(Context ctx) {
        // Passing the context's current locale means resources are rewritten only when the
        // preference resolves to a different locale.
        return checkUpdateLocale(ctx, ctx.getResources().getConfiguration().locale);
    }

    public static boolean checkUpdateLocale(Context ctx, Locale oriLocale) {
        ExceptionUtil.assertArgumentNotNull(ctx, "context");
        Locale newLocale = getLocaleAndApplyCfg();
        // A null result counts as no change; it happens when no preference is set and the system
        // locale lookup fails.
        boolean changed = newLocale != null && !newLocale.equals(oriLocale);
        if (changed) {
            Locale.setDefault(newLocale);
            Resources res = CommonApplicationWithCenterHub.getInstance().getResources();
            Configuration config = res.getConfiguration();
            LogUtil.v(ctx, "multi-language:Set locale from %s to:%s in res@%d", oriLocale, newLocale, res.hashCode());
            config.locale = newLocale;
            Resources.getSystem().updateConfiguration(config, null);
            res.updateConfiguration(config, null);
        }
        return changed;
    }

    public static Locale getLocaleAndApplyCfg() {
        String pendingLocale = CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getPendingLocale();
        String applyLocale = CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getApplyLocale();
        // A pending value equal to the applied one is still cleared, but the applied preference is
        // not rewritten.
        if (pendingLocale != null) {
            if (!pendingLocale.equals(applyLocale)) {
                CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().setApplyLocale(pendingLocale);
                applyLocale = pendingLocale;
            }
            CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().setPendingLocale(null);
        }
        return getLocaleByCfg(applyLocale);
    }

    private static Locale getLocaleByCfg(String localeConfig) {
        Locale ret = parseLocale(localeConfig);
        if (ret == null) {
            ret = getSysDefaultLocale();
        }
        if (CHINESE_HK.equals(ret)) {
            ret = Locale.TRADITIONAL_CHINESE;
        }
        return ret;
    }

    private static Locale getSysDefaultLocale() {
        Locale ret = null;
        try {
            // Any failure reaching the activity manager is swallowed and yields null.
            ret = ActivityManagerNative.getDefault().getConfiguration().locale;
        } catch (Exception e) {
            LogUtil.swallowThrowable(e);
        }
        return ret;
    }

    /**
     * Unlike getLocaleAndApplyCfg, this reads only the applied preference and leaves a pending one
     * untouched.
     */
    public static Locale getApplyLocale() {
        return getLocaleByCfg(CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getApplyLocale());
    }

    /**
     * Null-safe comparison: two nulls or the same reference are equal, and a single null is not.
     */
    public static boolean equals(Locale src, Locale desc) {
        boolean ret = true;
        if (src != desc) {
            if (src == null || desc == null) {
                ret = false;
            } else {
                ret = src.equals(desc);
            }
        }
        return ret;
    }

    private static Locale parseLocale(String localeStr) {
        Locale ret = null;
        if (!EmptyUtil.isEmpty(localeStr, true)) {
            // For example, "zh_TW" becomes language "zh" with country "TW", and "en" becomes "en"
            // with an empty country; parts after a second underscore are ignored.
            String[] strs = localeStr.split("_");
            ret = new Locale(strs[0], strs.length > 1 ? strs[1] : "");
        }
        return ret;
    }

}
