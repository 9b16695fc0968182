/*
 * An in-layout dropdown that lists suggestions built by joining an input prefix to each given
 * suffix, and reports the tapped suffix to a listener. The constructor inflates the email popup
 * layout to fill this frame and keeps its content LinearLayout. setData rebuilds that container's
 * children on every call. onMeasure forces a fixed 268 by 160 dp size whatever the parent allows.
 * Each click reads the listener field at tap time, so the listener may be set before or after
 * setData.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

public class GSDrowdownWindow extends FrameLayout {

    private List<String> data;
    private ListItemSelectListener listItemSelectListener;
    private LinearLayout llEmailListView;
    private final LinearLayout llEmailListContentView;
    private final Context mContext;

    public GSDrowdownWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        //填充布局
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_email_popupwindow"), null);

        // Inflating with no root leaves the view without layout params, so match-parent params are
        // set here to make it fill the frame.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        //设置布局
        this.addView(view);

        //获取邮箱提示的笔记列表
        llEmailListContentView = view.findViewById(ResourceUtil.getId(context, "gs_id_ll_email_list_content"));

    }


    public void setListItemSelectListener(ListItemSelectListener listItemSelectListener) {
        this.listItemSelectListener = listItemSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the incoming measure specs and measures exactly 268 by 160 dp, converted to
        // pixels, for both the frame and its children.
        final int width = DensityUtil.dip2px(mContext, 268);
        final int height = DensityUtil.dip2px(mContext, 160);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setData(final String inputText, final List<String> data) {
        // Clears earlier rows so repeated calls replace rather than append; an empty list leaves
        // the container empty.
        llEmailListContentView.removeAllViews();
        for (String item : data) {
            TextView textView = new TextView(this.mContext);
            textView.setText(inputText + item);
            textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_999999")));
            // Replaces the default text colour set just above when this platform check passes.
            if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_61666D")));
            }
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Each row is full width and 40 dp tall; the same params are passed to addView below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40));
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No listener means taps are ignored.
                    if (listItemSelectListener != null) {
                        listItemSelectListener.onItemSelect(item);
                    }
                }
            });
            llEmailListContentView.addView(textView, layoutParams);
        }
    }


    /**
     * 调起邮箱选择列表选择
     */
    public interface ListItemSelectListener {
        /**
         * Receives the tapped suffix without the input prefix.
         */
        void onItemSelect(String mail);
    }
}
