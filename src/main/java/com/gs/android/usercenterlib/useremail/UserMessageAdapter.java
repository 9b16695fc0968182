/*
 * Backs a RecyclerView of message summaries, with an optional loading row at the end. dataList
 * holds the messages, and isLoading adds one extra position after them. getItemViewType marks that
 * last position, so onCreateViewHolder inflates the loading layout for it. Each data row shows its
 * title in bold with a red dot while unread; tapping a row reports it to the click listener, marks
 * it read and moves the selection to it. In horizontal mode the selected row is highlighted, and
 * setData selects the first message and marks it read.
 */
package com.gs.android.usercenterlib.useremail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UserMessageAdapter";

    private static final int ITEM_TYPE_DATA = 0;
    private static final int ITEM_TYPE_LOADING = 1;

    /**
     * Only in horizontal mode does the selected row get the highlight and divider.
     */
    private boolean isHorizontal = true;

    /**
     * 当前选中的位置。
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private final List<UserMessageEntity> dataList = new ArrayList<>();
    /**
     * When true, getItemCount reports one extra position, dataList.size(), for the loading row.
     */
    private boolean isLoading = false;

    private final OnItemClickListener mItemClickListener;

    public UserMessageAdapter(OnItemClickListener itemClickListener, boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        mItemClickListener = itemClickListener;
        LogUtils.d(TAG, "UserMessageAdapter initialized");
    }

    /**
     * The loading type is reached only when isLoading is true, because otherwise the last position
     * is dataList.size() - 1. For example, with 10 messages, position 10 is the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        // 如果是最后一个位置，返回加载更多类型
        if (position == dataList.size()) {
            return ITEM_TYPE_LOADING;
        }
        return ITEM_TYPE_DATA;
    }

    /**
     * 全部已读
     */
    public void setAllRead() {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (UserMessageEntity dataEntity : dataList) {
            dataEntity.setRead(true);
        }
        // Marks every loaded entity read in place and rebinds all rows, which clears every red dot
        // and bold title.
        notifyDataSetChanged();
    }

    /**
     * 获取适配器中数据项的总数。
     *
     * @return 数据项的总数。
     */
    @Override
    public int getItemCount() {
        // With 10 messages and isLoading true this returns 11, the last being the loading row.
        return isLoading ? dataList.size() + 1 : dataList.size();
    }

    /**
     * 创建指定类型的 ViewHolder 实例。
     * 该方法在 RecyclerView 需要新的 ViewHolder 时被调用。
     * 根据 viewType 返回不同类型的 ViewHolder 实例。
     *
     * @param parent   父布局容器，新创建的 ViewHolder 将被添加到此容器中。
     * @param viewType 视图类型，用于区分不同的 ViewHolder 类型。
     * @return 新创建的 ViewHolder 实例。
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOADING) {
            // 创建并返回加载更多的 ViewHolder 实例。
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtil.getLayoutId(parent.getContext(), "gs_user_center_message_item_loading"), parent, false);
            LogUtils.d(TAG, "LoadingViewHolder created");
            return new LoadingViewHolder(view);
        } else {
            // 创建并返回数据展示的 ViewHolder 实例。
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtil.getLayoutId(parent.getContext(), "gs_user_center_message_item_view"), parent, false);
            LogUtils.d(TAG, "MyViewHolder created");
            return new MyViewHolder(parent.getContext(), view);
        }
    }

    /**
     * 将数据绑定到指定位置的 ViewHolder。
     *
     * @param holder   要绑定数据的 ViewHolder。
     * @param position 数据项在适配器中的位置。
     */
    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row is not bound; its layout has nothing to fill.
        if (getItemViewType(position) == ITEM_TYPE_DATA) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            // 获取当前位置的数据
            myHolder.bind(dataList.get(position), position == selectedPosition, isHorizontal);
            LogUtils.d(TAG, "Binding data at position: " + position);

            // 设置点击监听器，当数据项被点击时执行相应操作。
            myHolder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind time, because
                // rows can shift after insertions. The size check rejects NO_POSITION and any
                // index beyond the messages.
                int clickedPosition = myHolder.getBindingAdapterPosition();
                if (clickedPosition != RecyclerView.NO_POSITION && clickedPosition < dataList.size()) {
                    UserMessageEntity item = dataList.get(clickedPosition);

                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(item);
                    }

                    if (!item.isRead()) {
                        item.setRead(true);
                    }
                    // Rebinding both the old and the new selected rows updates their backgrounds.
                    // For example, with row 2 selected, tapping row 5 rebinds rows 2 and 5, and
                    // row 5 also loses its red dot because it was just marked read.
                    notifyItemChanged(selectedPosition); // 刷新取消选中状态的项
                    selectedPosition = clickedPosition; // 更新选中状态的项
                    notifyItemChanged(selectedPosition); // 刷新选中状态的项
                    LogUtils.d(TAG, "Item clicked at position: " + clickedPosition);
                }
            });
        }
    }

    /**
     * 设置加载状态。
     *
     * @param loading 是否正在加载。
     */
    public void setLoading(boolean loading) {
        // The loading row always sits at index dataList.size(), so that is where it is inserted or
        // removed.
        isLoading = loading;
        if (isLoading) {
            // 显示加载更多的进度条。
            notifyItemInserted(dataList.size());
            LogUtils.d(TAG, "Loading set to true");
        } else {
            // 移除加载更多的进度条。
            notifyItemRemoved(dataList.size());
            LogUtils.d(TAG, "Loading set to false");
        }
    }

    /**
     * 设置消息数据。
     *
     * @param dataList 消息数据列表。
     */
    public void setData(List<UserMessageEntity> dataList) {

        // addAll copies the caller's entries into the adapter's own list, so later changes to the
        // caller's list are not seen, but the entity objects are shared.
        this.dataList.clear();

        if (isHorizontal) {
            // Horizontal mode starts with the first row selected and marks that entity read before
            // any tap. Vertical mode keeps the previous selection index.
            selectedPosition = 0;
            if (dataList != null && !dataList.isEmpty()) {
                dataList.get(0).setRead(true);
            }
        }

        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加新的数据项到消息列表的末尾。
     *
     * @param newDataList 要添加的新数据列表。
     */
    public void addData(List<UserMessageEntity> newDataList) {
        // New rows go after the existing messages. For example, with 20 loaded and 10 added,
        // positions 20 to 29 are notified.
        int startPosition = dataList.size();
        dataList.addAll(newDataList);
        // 通知数据集发生变化，刷新界面。
        notifyItemRangeInserted(startPosition, newDataList.size());
    }

    //获取最后一项的数据
    public UserMessageEntity getLastItemData() {
        // Returns null when no messages are loaded. The loading row is never returned because it
        // is not in dataList.
        if (!dataList.isEmpty()) {
            return dataList.get(dataList.size() - 1);
        }

        return null;
    }

    //获取第一项的数据
    public UserMessageEntity getFirstItemData() {
        if (!dataList.isEmpty()) {
            return dataList.get(0);
        }

        return null;
    }

    // ViewHolder类，用于持有数据项视图的引用。
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final Context mContext;
        private final TextView contentTextView;
        private final View redDot;
        private final TextView timeTextView;
        private final LinearLayout contentParent;
        private final View mDivider;

        public MyViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.mContext = context;
            // 初始化文本视图。
            contentTextView = itemView.findViewById(ResourceUtil.getId(context, "gs_id_item_tv_title"));
            timeTextView = itemView.findViewById(ResourceUtil.getId(context, "gs_id_item_tv_time"));
            contentParent = itemView.findViewById(ResourceUtil.getId(context, "gs_id_item_ll"));
            redDot = itemView.findViewById(ResourceUtil.getId(context, "gs_id_item_red_dot"));
            mDivider = itemView.findViewById(ResourceUtil.getId(context, "gs_id_item_divider"));
        }

        /**
         * 绑定数据到视图。
         *
         * @param data 要绑定的数据项。
         */
        public void bind(UserMessageEntity data, boolean isCheck, boolean isHorizontal) {
            // A null entity leaves the row showing whatever it was last bound to.
            if (mContext == null || data == null) {
                return;
            }
            contentTextView.setText(data.getTitle());

            // INVISIBLE rather than GONE keeps the dot's space in the row.
            redDot.setVisibility(data.isRead() ? View.INVISIBLE : View.VISIBLE);
            if (data.isRead()) {
                contentTextView.setTypeface(null, Typeface.NORMAL);
            } else {
                contentTextView.setTypeface(null, Typeface.BOLD);
            }

            timeTextView.setText(data.getTimeDifference());

            // The selected row in horizontal mode gets the highlight colour and a visible divider.
            // Otherwise, read rows get the grey colour resource and unread rows get white.
            if (isCheck && isHorizontal) {
                contentParent.setBackgroundColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_FFEEF3")));
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.INVISIBLE);
                contentParent.setBackgroundColor(data.isRead() ? ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_F6F7F8")) : Color.WHITE);
            }

            LogUtils.d(TAG, "Data bound to view holder: " + data.getTitle());
        }


    }

    /**
     * ViewHolder类，用于持有加载进度条的引用。
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickListener {
        /**
         * 点击消息项
         *
         * @param itemEntity 点击的item
         */
        void onItemClick(UserMessageEntity itemEntity);
    }

}
