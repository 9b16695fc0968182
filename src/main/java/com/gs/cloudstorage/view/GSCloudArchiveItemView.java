/*
 * Shows one cloud archive slot as a folder tile whose look depends on the item's state code.
 * initData stores the item and picks one of four show methods, which set the visibility of the
 * download and delete controls, the title and time text, the colors and the tinted folder
 * background. After a tracking call, the download and delete controls pass the stored item to the
 * ArchiveManagerFragment found by tag in the hosting ArchiveManagerActivity. Child views are
 * looked up by resource name through ResourceUtil and kept in fields.
 */
package com.gs.cloudstorage.view;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.base.utils.LocalUtils;
import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.gs.cloudstorage.archive.ArchiveManagerFragment;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.gs.cloudstorage.utils.TextUtils;

public class GSCloudArchiveItemView extends FrameLayout {

    private Context mContext;

    private RelativeLayout rlContent;

    private ImageView ivIcon;

    private TextView tvName;

    private TextView tvTimeContent;

    private TextView tvDownload;

    private ImageView ivDelete;

    /**
     * Holds the item last passed to initData. The show methods and click listeners read it, so
     * initData must run before them or they fail on null.
     */
    private CloudArchiveItemBean mItemBean;

    public GSCloudArchiveItemView(Context context) {
        this(context, null);
    }

    public GSCloudArchiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation runs once per instance.
     */
    public GSCloudArchiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        // The layout is resolved by name at run time and inflated without a parent, so its root
        // layout parameters are dropped; it is then added to this frame.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"cs_item_archive_cloud"), null);
        initView(view, context);
        addView(view);
    }

    private void initView(View view, Context context) {
        rlContent = view.findViewById(ResourceUtil.getId(context, "rl_content"));
        ivIcon = view.findViewById(ResourceUtil.getId(context, "iv_icon"));
        tvDownload = view.findViewById(ResourceUtil.getId(context, "tv_download"));
        ivDelete = view.findViewById(ResourceUtil.getId(context, "iv_delete"));
        tvName = view.findViewById(ResourceUtil.getId(context, "tv_name"));
        tvTimeContent = view.findViewById(ResourceUtil.getId(context, "tv_time_content"));

        // In a Chinese locale the download label gets a leading download icon; otherwise no icon
        // is set here.
        if (LocalUtils.isChinese(mContext)) {
            Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_download"));
            tvDownload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudArchiveTracker.traceDeleteCloudClick(mItemBean);
                // The cast assumes the view lives in an ArchiveManagerActivity, and any other
                // context throws ClassCastException. If no fragment has that tag, instanceof is
                // false and the click only sends the tracking event.
                Fragment fragment = ((ArchiveManagerActivity) getContext()).getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
                if (fragment instanceof ArchiveManagerFragment) {
                    ((ArchiveManagerFragment) fragment).showDeleteDialog(mItemBean);
                }
            }
        });

        tvDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudArchiveTracker.traceCloudDownloadClick(mItemBean);
                // Same lookup as the delete control. The item passed is whichever one initData
                // last set.
                Fragment fragment = ((ArchiveManagerActivity) getContext()).getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
                if (fragment instanceof ArchiveManagerFragment) {
                    ((ArchiveManagerFragment) fragment).showDownloadDialog(mItemBean);
                }
            }
        });
    }

    public void initData(CloudArchiveItemBean item) {
        mItemBean = item;
        // Known codes are 2000 to 2003. Any other code leaves every child as an earlier call left
        // it.
        switch (mItemBean.getState()) {
            case 2000: // success
                showSuccessView();
                break;

            case 2001: // empty
                showEmptyView();
                break;

            case 2002: // loading
                showLoadingView();
                break;

            case 2003: // deleting
                showDeleteView();
                break;

            default:
                break;
        }
    }

    public void showSuccessView() {
        // The uploaded state offers download only. The name carries the size suffix, and the time
        // line shows the archive timestamp formatted by dateToText.
        tvDownload.setVisibility(VISIBLE);
        ivDelete.setVisibility(GONE);

        setTvNameStyle();

        tvTimeContent.setText(TextUtils.dateToText(mItemBean.getArchiveTime()));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_72")));

        // Background tint APIs exist only from Android 5.0. The tint is kept by the view and
        // applied to the drawable set just after, so older versions show the folder untinted.
        // SRC_IN replaces the drawable's colors with the theme color inside its shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_color_theme"))));
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_ic_folder")));
    }

    public void showEmptyView() {
        // The empty slot shows neither control and no size suffix, only the title and slot number.
        // It uses dark text on a white folder instead of the light text of the other states.
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(GONE);

        tvName.setText(mContext.getString(ResourceUtil.getStringId(mContext,"cs_archive_title")) + "-" + mItemBean.getArchiveSlot());
        // The int overload of setText loads the string resource with that id.
        tvTimeContent.setText(ResourceUtil.getStringId(mContext,"cs_archive_empty_remote_archive"));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_color_theme")));
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_black_18191C")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_gray_9499A0")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_color_gray_DBD4D8"))));
            // DST_IN keeps the white folder's own colors and only scales them by the gray tint's
            // alpha, unlike SRC_IN in the other states.
            rlContent.setBackgroundTintMode(PorterDuff.Mode.DST_IN);
        }
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_ic_folder_white")));
    }

    public void showDeleteView() {
        // Matches the success state in every setting except that the delete control replaces
        // download.
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(VISIBLE);

        setTvNameStyle();

        tvTimeContent.setText(TextUtils.dateToText(mItemBean.getArchiveTime()));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_72")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_color_theme"))));
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_ic_folder")));
    }

    public void showLoadingView() {
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(GONE);

        tvName.setText(mContext.getString(ResourceUtil.getStringId(mContext,"cs_archive_title")) + "-" + mItemBean.getArchiveSlot());
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_80")));

        // isLoad picks the transfer direction: true shows the downloading text, false the
        // uploading text. The name has no size suffix here.
        if (mItemBean.isLoad()) {
            tvTimeContent.setText(ResourceUtil.getStringId(mContext,"cs_archive_downloading"));
        } else {
            tvTimeContent.setText(ResourceUtil.getStringId(mContext,"cs_archive_uploading"));
        }
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_72")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_color_theme"))));
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_ic_folder")));
    }

    private void setTvNameStyle() {
        // Builds "<title>-<slot> <size>"; for example, slot 2 with 3145728 bytes ends in " (3M)".
        // The three spans cover the last info.length() characters, here the 4 of "(3M)", making
        // that suffix 10dp, normal weight and colored cs_white_72.
        String info = TextUtils.bytesSizeToText(mItemBean.getArchiveSize());
        SpannableString ss = new SpannableString(mContext.getString(ResourceUtil.getStringId(mContext,"cs_archive_title")) + "-" + mItemBean.getArchiveSlot() + " " + info);
        ss.setSpan(new AbsoluteSizeSpan(10, true), ss.length() - info.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_72"))), ss.length() - info.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.NORMAL), ss.length() - info.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Sets cs_white_80 for the whole name, and the foreground span above overrides it on the
        // size suffix only.
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_white_80")));
        tvName.setText(ss);
    }
}
