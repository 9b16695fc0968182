/*
 * Exposes methods that JavaScript in a WebView can call, turning page events into native actions.
 * Most methods only forward to one of two callback interfaces, and the constructors set at most
 * one of them, so events meant for the other interface are dropped silently. closeWeb, addImage
 * and the fallback path of copyCode act on the Activity directly. onReportRevenue parses a JSON
 * string and hands its fields to the static revenue listeners on SDKLoader. The two request codes
 * let the hosting Activity match permission and image-chooser results back to addImage.
 */
package com.gs.android.base.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerServiceJSBridge {

    /**
     * Request code that addImage passes to startActivityForResult; the host Activity's
     * onActivityResult must check for it to receive the chosen image.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1000;
    /**
     * Request code for the storage permission request in addImage; the host receives the user's
     * answer in onRequestPermissionsResult under this code.
     */
    public static final int REQUEST_CODE_READ_PERMISSION = 1001;

    /**
     * Used to finish the page, request permissions, reach the clipboard, build toast text and pass
     * to the revenue listeners.
     */
    private final Activity mActivity;

    /**
     * Set only by the second constructor; receives the payment, order, close-button and params
     * events.
     */
    private JsBridgeCallBack mJsBridgeCallBack = null;
    /**
     * Set only by the third constructor; receives the recaptcha, copyCode and SDK info events.
     */
    private SimpleJsBridgeCallBack mSimpleJsBridgeCallBack = null;


    public CustomerServiceJSBridge(Activity activity) {
        mActivity = activity;
    }

    public CustomerServiceJSBridge(Activity activity, JsBridgeCallBack jsCallBack) {
        this.mActivity = activity;
        this.mJsBridgeCallBack = jsCallBack;
    }

    public CustomerServiceJSBridge(Activity activity, SimpleJsBridgeCallBack simpleJsBridgeCallBack) {
        this.mActivity = activity;
        this.mSimpleJsBridgeCallBack = simpleJsBridgeCallBack;
    }

    /**
     * Page script calls these methods on the WebView's bridge thread, not the main thread, so the
     * callbacks receive them there.
     */
    @JavascriptInterface
    public void onPayResponse(int resultCode, String message) {
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.onPayResponse(resultCode, message);
        }
    }


    @JavascriptInterface
    public void onAddOrderSuccess(String orderId) {
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.onAddOrderSuccess(orderId);
        }
    }


    @JavascriptInterface
    public void onShowCloseButton(boolean isShow) {
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.onShowCloseButton(isShow);
        }
    }
    @JavascriptInterface
    public void onGetParams() {
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.onGetParams();
        }
    }
    /**
     * Returns early when the Activity is absent or already finishing, so repeated close calls from
     * the page do nothing.
     */
    @JavascriptInterface
    public void closeWeb() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.finish();
    }

    /**
     * Opens the system picker for images only when external storage read permission is held.
     * Without the permission, the user sees a toast and, on Android 6.0 and above, the permission
     * prompt, and the method returns without opening the picker.
     */
    @JavascriptInterface
    public void addImage() {

        // 如果没有权限，就申请权限
        int hasReadPermission = mActivity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid());
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_need_sdcard_permission")));
            // Below API 23, permissions are granted at install and cannot be requested at run
            // time, so only the toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断版本>= 6.0 才能动态申请使用的权限，低于6.0的系统不写这段代码
                String[] permissions;
                List<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!permissionsList.isEmpty()) { // 如果没有授予该权限，就去提示用户请求
                    permissions = permissionsList.toArray(new String[permissionsList.size()]);
                    mActivity.requestPermissions(permissions, REQUEST_CODE_READ_PERMISSION);
                }
            }
            return;
        }

        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits choices to images that can be opened as
        // a stream; the result returns to the host under REQUEST_CODE_CHOOSE_IMAGE.
        Intent getImageFromLocalIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getImageFromLocalIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getImageFromLocalIntent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(getImageFromLocalIntent, "Image Chooser"),
                REQUEST_CODE_CHOOSE_IMAGE);
    }


    @JavascriptInterface
    public void recaptchaSuccess(String ticket) {
        if (mSimpleJsBridgeCallBack != null) {
            mSimpleJsBridgeCallBack.recaptchaSuccess(ticket);
        }
    }

    /**
     * When the simple callback is present, it takes over copying entirely. Otherwise the text goes
     * on the system clipboard with a null label, and a confirmation toast is shown.
     */
    @JavascriptInterface
    public void copyCode(String code) {
        if (mSimpleJsBridgeCallBack != null) {
            mSimpleJsBridgeCallBack.copyCode(code);
            return;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 方法说明：将文本内容放到系统剪贴板里。
        cmb.setPrimaryClip(ClipData.newPlainText(null, code));
        ToastUtils.showToast(mActivity.getString(ResourceUtil.getStringId(mActivity,
                "gs_string_message_copied")));
    }

    /**
     * Expects a JSON object string such as {"money":"9.99","currency":"USD","orderNo":"A1"}.
     * optString turns missing keys into empty strings, so the report goes out only when all three
     * values are non-empty. Malformed JSON throws inside the try and is only printed.
     */
    @JavascriptInterface
    public void onReportRevenue(String payInfor) {
        try {
            {
                LogUtils.d("ReportRevenue", "payInfor =" + payInfor);
                if (mActivity == null || mActivity.isFinishing()) return;
                if (TextUtils.isEmpty(payInfor)) return;
                JSONObject jsonObject = new JSONObject(payInfor);
                String money = jsonObject.optString("money", "");
                String currency = jsonObject.optString("currency", "");
                String orderNo = jsonObject.optString("orderNo","");

                LogUtils.d("ReportRevenue", "money =" + money);
                LogUtils.d("ReportRevenue", "currency =" + currency);
                LogUtils.d("ReportRevenue", "orderNo =" + orderNo);

                if (TextUtils.isEmpty(money)
                        ||TextUtils.isEmpty(currency)
                        ||TextUtils.isEmpty(orderNo)) {
                    return;
                }

                // Both listeners are optional static fields; each one that is set receives the
                // same three values.
                if (SDKLoader.revenueListener != null){
                    SDKLoader.revenueListener.onPaySuccess(mActivity, money, currency, orderNo);
                }
                if (SDKLoader.firebaseRevenueListener != null){
                    SDKLoader.firebaseRevenueListener.onPaySuccess(mActivity, money, currency, orderNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void recaptchaCancel() {
        if (mSimpleJsBridgeCallBack != null) {
            mSimpleJsBridgeCallBack.recaptchaCancel();
        }
    }

    @JavascriptInterface
    public void onGetSDKInfo() {
        if (mSimpleJsBridgeCallBack != null) {
            mSimpleJsBridgeCallBack.onGetSDKInfo();
        }
    }
}
