/*
 * Explains where a saved guest-account file is stored and lets the user pick it with the system
 * document picker. The tip text is built in onCreate from a location string, the folder
 * Documents/<app name>/ and a closing string. Confirm launches the picker through the Activity, so
 * the chosen file arrives in that Activity's onActivityResult under
 * BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE, and this dialog stays open. Cancel only
 * closes the dialog.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.PackageUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

/**
 * 引导选择游客缓存文件弹窗
 */
public class GuidTouristSelectCacheFileDialog extends BaseDialog implements View.OnClickListener {

    private Button btnCancel;

    private Button btnConfirm;

    private TextView tvTipContent;

    /**
     * The Activity that launches the picker and receives its result.
     */
    private final Activity mActivity;

    public GuidTouristSelectCacheFileDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_select_old_tourist_dialog"));
        btnConfirm = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_message_dialog_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_dialog_cancel"));
        tvTipContent = (TextView) findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_tip_content"));
        btnCancel.setOnClickListener(this);
        // For example, with an app named "Demo" the text reads: the location string, then
        // "Documents/Demo/ ", then the file-start string.
        String location =
                mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_select_location"));
        String appName = PackageUtils.getAppName(mActivity);
        String tipContent = location + "Documents/" + appName + "/ "
                + mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_file_start"));
        tvTipContent.setText(tipContent);
    }

    public static GuidTouristSelectCacheFileDialog create(Activity activity) {
        return new GuidTouristSelectCacheFileDialog(activity);
    }

    @Override
    public void onClick(View v) {
        // The tracking event is sent even below Android 11, where the picker is not opened.
        if (v.equals(btnConfirm)) {
            OperationsTrackDataApi.clickEventWithLogin("guest_login", "file_select");
            openAndChooseTouristMediaStoreFile();
        } else if (v.equals(btnCancel)) {
            dismiss();
        }
    }

    /**
     * 唤起选择游客缓存文件
     */
    private void openAndChooseTouristMediaStoreFile() {
        // Below API 30 nothing happens, in line with the parent dialog, which offers this path
        // only on API 30 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream"); // 只显示与某种mime相匹配的文件
            // The request code lets the Activity tell this result apart from its other results.
            mActivity.startActivityForResult(intent, BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE);
        }
    }
}
