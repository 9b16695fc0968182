/*
 * Builds dialogs from layouts named in resources, each an ImmersiveDialog with the
 * gs_dialog_common style, and returns them without showing them. Every factory sets the content
 * view and turns off back-key and outside-touch cancelling. The notify, prompt and archive
 * factories then find their child views by name, fill or hide them, and wire clicks to one of the
 * listener interfaces at the end. The listener receives the dialog and decides whether to dismiss
 * it; with no listener, some buttons dismiss the dialog and others do nothing.
 */
package com.gs.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.base.view.widget.ImmersiveDialog;

/**
 * Description: 对话框管理
 */
public class DialogUtils {

    /**
     * 生成加载中对话框
     *
     * @param context 上下文环境
     * @return 加载中对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        // The caller must call show(); the layout cs_layout_loading_dialog gets no text here.
        ImmersiveDialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_loading_dialog"));
        // With cancelling off, neither the back key nor a touch outside closes it, so the code
        // that showed it must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 生成提示对话框
     *
     * @param context     上下文环境
     * @param title       标题
     * @param message     信息
     * @param confirmBody 确认按钮文字
     * @param listener    按钮监听器
     * @return 提示对话框
     */
    public static Dialog createNotifyDialog(
            Context context, String title, String message, String confirmBody,
            NotifyDialogClickListener listener) {
        // Held in a local that the click listener below captures, so the callback receives this
        // same dialog.
        Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_notify_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The layout must contain tv_title, tv_msg and tv_btn; a missing id leaves a null view,
        // and the setText or setVisibility call below throws.
        TextView tvTitle = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMessage = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg"));
        TextView tvConfirm = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_btn"));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            // An empty title uses INVISIBLE, which keeps its space, while an empty message uses
            // GONE and collapses.
            tvTitle.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmBody)) {
            tvConfirm.setText(confirmBody);
        } else {
            // Passes a string resource id, so TextView.setText(int) loads the gs_confirm_2 text.
            tvConfirm.setText(ResourceUtil.getStringId(context, "gs_confirm_2"));
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener takes over dismissing; without one, the button just closes the
                // dialog.
                if (listener != null) {
                    listener.onConfirmClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * 生成选择对话框
     *
     * @param context       上下文环境
     * @param title         标题
     * @param message1      信息1
     * @param message2      信息2
     * @param positiveBody  确认按钮文字
     * @param negativeBody  取消按钮文字
     * @param clickListener 按钮监听器
     * @return 选择对话框
     */
    public static Dialog createPromptDialog(
            Context context, String title, String message1, String message2,
            String positiveBody, String negativeBody, PromptDialogClickListener clickListener) {
        // Same non-cancelable setup as the notify dialog; both click listeners below capture this
        // instance.
        Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_prompt_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Needs the ids tv_title, tv_msg1, tv_msg2, tv_positive and tv_negative in
        // cs_layout_prompt_dialog.
        TextView tvTitle = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMessage1 = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg1"));
        TextView tvMessage2 = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg2"));
        TextView tvPositive = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_positive"));
        TextView tvNegative = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_negative"));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(message1)) {
            tvMessage1.setText(message1);
            tvMessage1.setVisibility(View.VISIBLE);
        } else {
            tvMessage1.setVisibility(View.GONE);
        }
        // Each message line is hidden on its own: with message1 empty and message2 set, only the
        // second line shows.
        if (!TextUtils.isEmpty(message2)) {
            tvMessage2.setText(message2);
            tvMessage2.setVisibility(View.VISIBLE);
        } else {
            tvMessage2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positiveBody)) {
            tvPositive.setText(positiveBody);
        } else {
            // Defaults come from gs_confirm and gs_cancel, while the notify dialog uses
            // gs_confirm_2.
            tvPositive.setText(ResourceUtil.getStringId(context, "gs_confirm"));
        }
        if (!TextUtils.isEmpty(negativeBody)) {
            tvNegative.setText(negativeBody);
        } else {
            tvNegative.setText(ResourceUtil.getStringId(context, "gs_cancel"));
        }
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the positive click has no effect, whereas the negative
                // button below then dismisses.
                if (clickListener != null) {
                    clickListener.onPositiveClicked(dialog);
                }
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onNegativeClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * 生成选择存档对话框
     *
     * @param context             上下文环境
     * @param archive0Name        存档1姓名
     * @param archive0Size        存档1大小
     * @param archive0Time        存档1时间
     * @param archive1Name        存档2姓名
     * @param archive1Size        存档2大小
     * @param archive1Time        存档2时间
     * @param archiveClickListener 按钮监听器
     * @return 选择存档对话框
     */
    public static Dialog createSelectArchiveDialog(Context context,
                                                   String archive0Name, String archive0Size, String archive0Time,
                                                   String archive1Name, String archive1Size, String archive1Time,
                                                   SelectArchiveDialogClickListener archiveClickListener) {
        Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_select_archive_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "iv_close"));

        final View archive0Layout = dialog.findViewById(ResourceUtil.getId(context, "layout_archive0"));
        final View archive1Layout = dialog.findViewById(ResourceUtil.getId(context, "layout_archive1"));
        // setBackgroundTintList exists from API 21, so older versions keep the rows' own
        // background.
        if (Build.VERSION.SDK_INT >= 21) {
            // If the context's Resources is a HookResources, getColor passes the theme color
            // through ResMapping before it is used as the tint.
            archive0Layout.setBackgroundTintList(ColorStateList.valueOf(
                    context.getResources().getColor(ResourceUtil.getColorId(context, "cs_color_theme"))));
            archive1Layout.setBackgroundTintList(ColorStateList.valueOf(
                    context.getResources().getColor(ResourceUtil.getColorId(context, "cs_color_theme"))));
        }
        // The two rows share child ids, so their text views are found inside each row view rather
        // than in the dialog.
        TextView tvName0 = (TextView) archive0Layout.findViewById(ResourceUtil.getId(context, "tv_name"));
        TextView tvSize0 = (TextView) archive0Layout.findViewById(ResourceUtil.getId(context, "tv_size"));
        TextView tvTime0 = (TextView) archive0Layout.findViewById(ResourceUtil.getId(context, "tv_time_content"));
        TextView tvName1 = (TextView) archive1Layout.findViewById(ResourceUtil.getId(context, "tv_name"));
        TextView tvSize1 = (TextView) archive1Layout.findViewById(ResourceUtil.getId(context, "tv_size"));
        TextView tvTime1 = (TextView) archive1Layout.findViewById(ResourceUtil.getId(context,  "tv_time_content"));

        // Texts are set as given, with no empty check, unlike in the other dialogs.
        tvName0.setText(archive0Name);
        tvSize0.setText(archive0Size);
        tvTime0.setText(archive0Time);
        tvName1.setText(archive1Name);
        tvSize1.setText(archive1Size);
        tvTime1.setText(archive1Time);

        // The close icon is the only control here that dismisses on its own; row clicks leave that
        // to the listener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        archive0Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (archiveClickListener != null) {
                    // Index 0 means layout_archive0 and 1 means layout_archive1.
                    archiveClickListener.onArchiveClicked(dialog, 0);
                }
            }
        });
        archive1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (archiveClickListener != null) {
                    archiveClickListener.onArchiveClicked(dialog, 1);
                }
            }
        });
        return dialog;
    }

    /**
     * 提示对话框中元素点击监听器
     */
    public interface NotifyDialogClickListener {
        /**
         * 确认按钮点击回调
         *
         * @param dialog 对话框
         */
        void onConfirmClicked(Dialog dialog);
    }

    /**
     * 选择对话框中元素点击监听器
     */
    public interface PromptDialogClickListener {
        /**
         * 积极肯定按钮点击回调
         *
         * @param dialog 对话框
         */
        void onPositiveClicked(Dialog dialog);

        /**
         * 消极否定按钮点击回调
         *
         * @param dialog 对话框
         */
        void onNegativeClicked(Dialog dialog);
    }

    /**
     * 选择存档对话框中元素点击监听器
     */
    public interface SelectArchiveDialogClickListener {
        /**
         * 存档点击回调
         *
         * @param dialog       对话框
         * @param archiveIndex 点击的存档下标, 0为第一个存档，1为第二个存档
         */
        void onArchiveClicked(Dialog dialog, int archiveIndex);
    }
}
