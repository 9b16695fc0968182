/*
 * Asks the user to confirm creating a new guest account. Confirm and Cancel each notify the
 * GenerateTouristConfirmListener and close the dialog, and cancelling the dialog itself, for
 * example with the back key, also reports cancel. On Android 11 and above, when the guest save
 * switch in the SDK config is on, an extra link opens GuidTouristSelectCacheFileDialog so an
 * existing guest file can be picked instead. Closing this dialog also closes that one.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;

/**
 *  生成游客用户二次确认弹窗
 */
public class BSGenerateTouristConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Button btnCancel;

    private Button btnConfirm;

    private TextView tvMessage;

    private TextView tvSelectTourist;

    /**
     * Set to true by the only constructor, so the cancel button is always shown.
     */
    private final boolean showCancelButton;

    /**
     * Kept so the child dialog is built on the Activity, whose startActivityForResult later
     * receives the picked file.
     */
    private final Activity mActivity;

    private GenerateTouristConfirmListener confirmListener;

    /**
     * Created anew on each tap of the select link; dismiss() closes the latest one if it is still
     * showing.
     */
    private GuidTouristSelectCacheFileDialog mGuidTouristSelectCacheFileDialog;

    public interface GenerateTouristConfirmListener {
        void onGenerateTouristConfirm();

        void onGenerateTouristCancel();
    }

    public BSGenerateTouristConfirmDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        showCancelButton = true;
    }

    public void setGenerateTouristConfirmListener(GenerateTouristConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default window background so only the layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Layout and view ids are looked up by resource name, so these names must exist in the
        // app's resources.
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_generate_tourist_confirm_dialog"));
        btnConfirm = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        tvMessage = (TextView) findViewById(ResourceUtil.getId(getContext(), "gs_id_generate_tourist_message"));
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_cancel"));
        btnCancel.setOnClickListener(this);
        if (showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        tvSelectTourist = (TextView) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_select_tourist"));
        FeatureFlagsManager.getInstance().updateTextViewColor(tvSelectTourist);
        // The file picker that the link leads to needs API 30 (Android 11) or above, the same
        // check GuidTouristSelectCacheFileDialog makes; a null sdkConfig also hides the link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && GameModel.sdkConfig != null
                && GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
            tvSelectTourist.setVisibility(View.VISIBLE);
            tvSelectTourist.setOnClickListener(this);
        } else {
            tvSelectTourist.setVisibility(View.GONE);
        }

        // Handles cancellation that bypasses the buttons; dismiss() does not fire this listener,
        // so a Cancel button press reports cancel only once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (confirmListener != null) {
                    confirmListener.onGenerateTouristCancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onGenerateTouristConfirm();
            }
            dismiss();
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onGenerateTouristCancel();
            }
            dismiss();
        } else if (v.equals(tvSelectTourist)) {
            OperationsTrackDataApi.clickEventWithLogin(
                    "guest_login",
                    "already_have");
            mGuidTouristSelectCacheFileDialog = GuidTouristSelectCacheFileDialog.create(mActivity);
            mGuidTouristSelectCacheFileDialog.show();
        }
    }

    @Override
    public void dismiss() {
        // Without this the file-selection dialog would stay on screen after its parent closed.
        if (mGuidTouristSelectCacheFileDialog != null && mGuidTouristSelectCacheFileDialog.isShowing()) {
            mGuidTouristSelectCacheFileDialog.dismiss();
        }
        super.dismiss();
    }
}
