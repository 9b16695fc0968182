/*
 * Popup window that lists email suggestions as 40 dp text rows; tapping a row passes its text to
 * the listener and then dismisses the popup. The constructor inflates the layout, keeps the
 * content LinearLayout and builds the rows through setData, which replaces all rows on each call.
 * setSelectColor works on the rows already built, so it must follow setData. It marks the row that
 * matches an earlier selection, and only on one platform.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

public class GSPopupWindow extends PopupWindow {

    private List<String> data;
    private final ListItemSelectListener listItemSelectListener;
    private LinearLayout llEmailListView;
    private final LinearLayout llEmailListContentView;
    private final Context mContext;

    public GSPopupWindow(Context context, int width, int height, List<String> data, ListItemSelectListener listener) {

        // The popup size is fixed by the caller at construction.
        super(width, height);

        this.listItemSelectListener = listener;

        mContext = context;

        //填充布局
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_email_popupwindow"), null);

        //设置布局
        setContentView(view);

        //获取邮箱提示的笔记列表
        llEmailListView = view.findViewById(ResourceUtil.getId(context, "gs_id_ll_email_list"));
        llEmailListContentView = view.findViewById(ResourceUtil.getId(context, "gs_id_ll_email_list_content"));

        // Must come after the content container lookup, since setData writes rows into that
        // container.
        setData(data);

    }


    public void setData(final List<String> data) {
        // Removes old rows so a new list fully replaces the previous one.
        llEmailListContentView.removeAllViews();
        for (String item : data) {
            // Final so the click handler can read this row's text.
            final TextView textView = new TextView(this.mContext);
            textView.setText(item);
            textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_999999")));
            // This platform gets a different default row colour than the one set just above.
            if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_61666D")));
            }
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40));
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listItemSelectListener != null) {
                        // Reports the text currently shown in the row.
                        listItemSelectListener.onItemSelect(textView.getText().toString());
                    }
                    // Dismisses even when no listener is set, so any tap closes the popup.
                    dismiss();
                }
            });
            llEmailListContentView.addView(textView, layoutParams);
        }
    }

    public void setSelectColor(String lastEmailSelect) {

        //只有9626设置展示颜色，其余还是默认
        if (!GameModel.getCurrentPlatform().is9626PlatForm()) {
            return;
        }

        // Nothing to match when no earlier selection is given.
        if (null == llEmailListContentView || TextUtils.isEmpty(lastEmailSelect)) {
            return;
        }
        int childCount = llEmailListContentView.getChildCount();
        // Uses an exact string match: the matching row gets the highlight colour, and every other
        // TextView row is reset to the gs_color_999999 colour, which clears any earlier highlight.
        for (int index = 0; index < childCount; index++) {
            View childAt = llEmailListContentView.getChildAt(index);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (lastEmailSelect.equals(textView.getText().toString())) {
                    textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_18191C")));

                } else {
                    textView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_999999")));
                }

            }
        }
    }


    /**
     * 调起邮箱选择列表选择
     */
    public interface ListItemSelectListener {
        /**
         * Receives the text of the tapped row.
         */
        void onItemSelect(String mail);
    }
}
