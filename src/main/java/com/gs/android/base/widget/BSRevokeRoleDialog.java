/*
 * Asks the user to confirm an action for an account identified by uid, access key and id token,
 * and hands those three values back to DeleteRoleConfirmListener when confirm is pressed. The
 * values are fixed at construction and are never read by the dialog itself. Creating the dialog
 * logs a page view. Confirm, the cancel button and a dialog cancel each log a click event under
 * the same page name.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class BSRevokeRoleDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvMessage;
    private Button btnCancel;
    private Button btnConfirm;
    private final String uid;
    private final String access_key;
    private final String idToken;
    private DeleteRoleConfirmListener confirmListener;
    private final boolean showCancelButton;

    public interface DeleteRoleConfirmListener {
        public void onRevokeRoleConfirm(String uid, String access_key, String idToken);

        public void onRevokeRoleCancel();
    }

    public BSRevokeRoleDialog(Context context, boolean showCancelButton, String uid, String access_key, String idToken) {
        super(context);
        this.showCancelButton = showCancelButton;
        this.uid = uid;
        this.access_key = access_key;
        this.idToken = idToken;
    }

    public void setConfirmListener(DeleteRoleConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The text is not stored, so a call made before the dialog is created has no effect.
     */
    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_delete_role_dialog"));
        // Views are found by resource name, so these strings must match the ids in the layout.
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_revoke"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        tvMessage = (TextView) findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_message"));
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_cancel"));
        btnCancel.setOnClickListener(this);

        if (showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // A dialog cancel notifies the listener and logs the same cancel click as the button, so
        // both paths look alike in tracking.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (confirmListener != null) {
                    confirmListener.onRevokeRoleCancel();
                }
                OperationsTrackDataApi.clickEvent("destroy_account_withdraw","cancel");
            }
        });
        // Logged on every onCreate, so it runs once per shown dialog instance.
        OperationsTrackDataApi.pageViewEvent("destroy_account_withdraw","0");
    }

    @Override
    public void onClick(View v) {
        // dismiss does not trigger the cancel listener, so each button press logs exactly one
        // click.
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleConfirm(uid, access_key, idToken);
            }
            dismiss();
            OperationsTrackDataApi.clickEvent("destroy_account_withdraw","confirm");
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleCancel();
            }
            dismiss();
            OperationsTrackDataApi.clickEvent("destroy_account_withdraw","cancel");
        }
    }
}
