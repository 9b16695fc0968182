/*
 * Shows a list of strings in a popup window backed by a RecyclerView, and tapping a row reports
 * its text and position to a ListItemSelectListener. The constructor inflates the popup layout,
 * gives the list a linear layout manager and passes the first data to setData. setData copies the
 * data into an internal list that ContractAdapter reads by reference. The adapter is built only on
 * the first setData call, so the row text gravity is fixed at that point, and later calls only
 * refill the list and notify the adapter. ViewHolder finds its views through the application
 * context from GameModel.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GSContractsDrowdownWindow extends PopupWindow {

    private ContractAdapter contractAdapter;
    private final RecyclerView ContractRecycleContentView;
    /**
     * Owned list that the adapter reads directly; setData clears and refills it rather than
     * replacing it, so the adapter's reference stays valid.
     */
    private final List<String> dataList = new ArrayList<>();
    private final ListItemSelectListener listItemSelectListener;
    private final Context mContext;

    public GSContractsDrowdownWindow(Context context, int width, int height, List<String> data, int gravity, ListItemSelectListener listener) {

        super(width, height);
        mContext = context;
        //填充布局
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_contract_popupwindow"), null);
        //设置布局
        setContentView(view);
        this.listItemSelectListener = listener;
        //获取列表控件
        ContractRecycleContentView = (RecyclerView) view.findViewById(ResourceUtil.getId(context, "gs_id_rcy_contract_list_content"));
        //设置recyclerview的排版方式，现在默认是它的线性排列方式
        ContractRecycleContentView.setLayoutManager(new LinearLayoutManager(context));

        // Runs after the layout manager is set, because the first setData call attaches the
        // adapter to the RecyclerView.
        setData(data, gravity);

    }

    public void setData(final List<String> data) {
        // Overload that centres row text vertically; the gravity only takes effect if no adapter
        // exists yet.
        setData(data, Gravity.CENTER_VERTICAL);
    }

    public void setData(final List<String> data, int gravity) {
        this.dataList.clear();
        this.dataList.addAll(data);
        // The first call creates and attaches the adapter with this gravity; later calls ignore
        // the gravity argument and just refresh, since each ViewHolder gets its gravity when it is
        // created.
        if (contractAdapter == null) {
            contractAdapter = new ContractAdapter(mContext, this.dataList,gravity, listItemSelectListener);
            ContractRecycleContentView.setAdapter(contractAdapter);
        } else {
            contractAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's root view, its text and its divider line; the text gravity is applied once
     * here, not on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView itemText;
        private final View line;
        public ViewHolder(View view,int gravity) {
            super(view);
            this.view = view;
            this.itemText = view.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(),"gs_id_tv_popwindow_item"));
            this.itemText.setGravity(gravity);
            this.line = view.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(),"gs_id_view_popwindow_item"));
        }
    }

    public static class ContractAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<String> mDataList;
        private final ListItemSelectListener mListener;
        private final int mChildGravity;
        private final Context mContext;

        public ContractAdapter(Context context, List<String> dataList, int gravity,ListItemSelectListener listener) {
            mDataList = dataList;
            mListener = listener;
            mChildGravity = gravity;
            mContext = context;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates one row per new holder, passing on the gravity the adapter was built with.
            View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "gs_contract_popwindow_item"), null);
            return new ViewHolder(view,mChildGravity);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The text is captured so the click reports the value bound here together with this
            // position.
            final String itemText = mDataList.get(position);
            holder.itemText.setText(itemText);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemSelect(itemText,position);
                    }
                }
            });
            // Hides the divider on the last row only, and INVISIBLE keeps its space in the layout.
            // The else branch is needed because a recycled holder may still be invisible from an
            // earlier last-row bind. For example, with 3 items rows 0 and 1 show the divider and
            // row 2 hides it.
            if (position == mDataList.size() - 1) {
                holder.line.setVisibility(View.INVISIBLE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * 列表选择回调
     */
    public interface ListItemSelectListener {
        /**
         * Receives the chosen text and its index in the data list.
         */
        void onItemSelect(String mail,int index);
    }

}
