/*
 * Keeps one process-wide progress dialog behind a lazily created singleton, so createProgress and
 * closeProgressDialog called from different places act on the same dialog.
 */
package com.gs.android.base.bussnessUtils;

import android.app.Activity;

public class DialogUtils {

    private static DialogUtils mDialogUtils;

    private LoadProgressDialog mProgress;

    public static DialogUtils getInstance() {
        if (mDialogUtils == null) {
            mDialogUtils = new DialogUtils();
        }
        return mDialogUtils;
    }

    /**
     * The next getInstance builds a fresh instance with no dialog reference.
     */
    public static void destroyDialogUtils() {
        if (mDialogUtils != null) {
            mDialogUtils = null;
        }
    }

    public void closeProgressDialog() {
        try {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress.cancel();
            }
        } catch (Exception e) {
        }
    }

    public void createProgress(Activity activity) {
        // Evaluated as (dialog showing) || finishing. A second call while a dialog is up does
        // nothing, and a finishing activity gets no dialog. The false argument makes the dialog
        // non-cancelable by the user.
        if (mProgress != null && mProgress.isShowing() || activity.isFinishing()) {
            return;
        }

        mProgress = new LoadProgressDialog(activity, false);
        mProgress.show();
    }
}
