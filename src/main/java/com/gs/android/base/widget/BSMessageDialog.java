/*
 * Shows a message with a confirm button and an optional cancel button, and reports the user's
 * choice to a MessageConfirmListener. Text set before the dialog is created is kept in fields and
 * applied in onCreate. Setters called later also update the views directly, so they work before or
 * after show. Both buttons notify the listener and then dismiss, and a cancel of the dialog itself
 * also reaches onMessageCancel through the cancel listener.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class BSMessageDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvMessage;
    private Button btnCancel;
    private Button btnConfirm;
    private MessageConfirmListener confirmListener;
    private String message;
    private String btnOkText;
    private String btnCancelText;
    /**
     * Fixed at construction; when false, the cancel button is GONE, so it takes no layout space.
     */
    private boolean showCancelButton;

    public interface MessageConfirmListener {
        public void onMessageConfirm();

        public void onMessageCancel();
    }

    /**
     * Leaves message null, so the message view keeps its layout text unless setMessage is called.
     */
    public BSMessageDialog(Context context, boolean showCanceButton) {
        super(context);
        this.showCancelButton = showCanceButton;
    }

    public BSMessageDialog(Context context, String message, boolean showCancelButton) {
        super(context);
        this.showCancelButton = showCancelButton;
        this.message = message;
    }

    public void setConfirmListener(MessageConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Stores the text for onCreate and, once the views exist, updates the view at once.
     */
    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setBtnCancelText(String text) {
        this.btnCancelText = text;
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
    }

    public void setBtnOkText(String text) {
        this.btnOkText = text;
        if (btnConfirm != null) {
            btnConfirm.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Layout and views are found by resource name at run time, so renaming an id in the layout
        // means changing the string here.
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_message_dialog"));

        btnConfirm = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        tvMessage = (TextView) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_message"));
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_cancel"));
        btnCancel.setOnClickListener(this);
        // Null checks keep the layout's default texts for anything not set before the dialog was
        // created.
        if (message != null) {
            tvMessage.setText(message);
        }

        if (btnOkText != null) {
            btnConfirm.setText(btnOkText);
        }

        if (btnCancelText != null) {
            btnCancel.setText(btnCancelText);
        }

        if (showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // Fires only on cancel, such as the back key, and not on dismiss, so the button path below
        // does not call onMessageCancel twice.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (confirmListener != null) {
                    confirmListener.onMessageCancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onMessageConfirm();
            }
            dismiss();
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onMessageCancel();
            }
            dismiss();
        }
    }
}
