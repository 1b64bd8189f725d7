package cn.telnolin.shared.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.SharedConstants;

import java.io.File;

/**
 * 提供对常用Activity操作的Helper方法
 * <p>
 * Helpers for common Activity operations
 * </p>
 */
public class ActivityHelper {

    /**
     * 安全获取 {@link Dialog} 是否拥有 focus
     * <p>
     * Safely get whether a {@link Dialog} with focus or not
     * </p>
     * 
     * @param dialog 需要检查的 Dialog 对象 (the {@link Dialog} object to check)
     * @return 如果给定的 Dialog 对象拥有 focus，则返回 true，否则返回 false
     *         (true if the given {@link Dialog} object with focus, false for else)
     */
    public static final boolean hasWindowFocus(Dialog dialog) {
        // A null dialog, or one with no window or decor view, reads as unfocused instead of
        // throwing.
        boolean ret = false;
        if (dialog != null) {
            Window w = dialog.getWindow();
            if (w != null) {
                View d = w.getDecorView();
                if (d != null) {
                    ret = d.hasWindowFocus();
                }
            }
        }
        return ret;
    }

    /**
     * 从给定的 Activity 跳转到无线网络配置页面
     * <p>
     * Launch the wireless-settings-page from the given {@link Activity}
     * </p>
     * 
     * @param fromActivity 跳转的来源 Activity 对象 (source activity page)
     * @return 如果成功启动该页面，则返回 null，否则返回相应的异常 (null for success, a corresponding exception for
     *         else)
     */
    public static final Exception goWirelessSettingPage(Activity fromActivity) {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The target is an explicit component, so no other activity can answer this intent; if
        // that component is absent, the failure comes back as the returned exception.
        intent.setComponent(SharedConstants.Android.COMPONENT_WIRELESS_SETTINGS);
        // Only ActivityNotFoundException is turned into a return value; any other exception thrown
        // by startActivity still reaches the caller.
        return tryStartActivity(fromActivity, intent);
    }

    /**
     * 从给定的 Activity 跳转到选择图片的页面
     * <p>
     * Launch the pick-image-page from the given {@link Activity}
     * </p>
     * 
     * @param fromActivity 跳转的来源 Activity 对象 (source activity page)
     * @param requestCode 请求码，该码会在跳转的目的页面被重新带回 (request code, it will be brought to the target page and
     *        get back later)
     * @return 如果成功启动该页面，则返回 null，否则返回相应的异常 (null for success, a corresponding exception for
     *         else)
     */
    public static final Exception launchPickImagePage(Activity fromActivity, int requestCode) {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
        // Picking from this URI returns the chosen item's content URI as the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, SharedConstants.Android.URI_IMAGE_STORE);
        return tryStartActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * 从给定的 Activity 跳转到拍照的页面
     * <p>
     * Launch the take-photo-page from the given {@link Activity}
     * </p>
     * 
     * @param fromActivity 跳转的来源 Activity 对象 (source activity page)
     * @param requestCode 请求码，该码会在跳转的目的页面被重新带回 (request code, it will be brought to the target page and
     *        get back later)
     * @param output 拍摄的相片要保存的 {@link File} 对象 ( the photo's saving file )
     * @return 如果成功启动该页面，则返回 null，否则返回相应的异常 (null for success, a corresponding exception for
     *         else)
     */
    public static final Exception launchTakePhotoPage(Activity fromActivity, int requestCode, File output) {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
        // With EXTRA_OUTPUT set, the camera app writes the captured photo to this file, so the
        // caller reads it from output once the result for requestCode arrives.
        Uri photoUri = Uri.fromFile(output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        return tryStartActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * 从给定的 Activity 跳转到给定的页面，返回一个异常对象
     * <p>
     * The helper method, only tries to start the targeted {@link Activity}
     * </p>
     * 
     * @param fromActivity 跳转的来源 Activity 对象 (source activity page)
     * @param intent 跳转的目标 Intent 对象 (target intent)
     * @param requestCode 请求码，该码会在跳转的目的页面被重新带回 (request code, it will be brought to the target page and
     *        get back later)
     * @return 如果尝试失败了，则返回一个 {@link ActivityNotFoundException} 对象，否则如果成功启动该页面，则返回 null
     *         (If the targeted {@link Activity} can not be got to start,
     *         it will return a {@link ActivityNotFoundException} object, or null for success)
     */
    private static final ActivityNotFoundException tryStartActivityForResult(Activity fromActivity,
                                                                             Intent intent,
                                                                             int requestCode) {
        ActivityNotFoundException ret = null;
        try {
            // requestCode comes back in the source activity's onActivityResult; a negative value
            // delivers no result at all.
            fromActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            ret = ex;
        }
        return ret;
    }

    /**
     * 从给定的 Activity 跳转到给定的页面，返回一个异常对象
     * <p>
     * The helper method, only tries to start the targeted {@link Activity}
     * </p>
     * 
     * @param fromActivity 跳转的来源 Activity 对象 (source activity page)
     * @param intent 跳转的目标 Intent 对象 (target intent)
     * @return 如果尝试失败了，则返回一个 {@link ActivityNotFoundException} 对象，否则如果成功启动该页面，则返回 null
     *         (If the targeted {@link Activity} can not be got to start,
     *         it will return a {@link ActivityNotFoundException} object, or null for success)
     */
    private static Exception tryStartActivity(Activity fromActivity, Intent intent) {
        ActivityNotFoundException ret = null;
        try {
            fromActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ret = ex;
        }
        return ret;
    }

    /**
     * cannot construct instances for this class
     * <p>
     * hide default constructor
     * </p>
     */
    private ActivityHelper() {
    }
}
