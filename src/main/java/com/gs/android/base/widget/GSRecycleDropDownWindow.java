/*
 * An in-layout dropdown that lists country entries, each with a code and a name, in a RecyclerView
 * and reports the tapped entry to a listener. The constructor inflates the layout to fill the
 * frame and calls setData with an empty list, so the adapter and linear layout manager exist from
 * the start. setData refills a list that RecycleDropAdapter reads by reference, then notifies the
 * adapter. setListItemSelectListener forwards the listener to the adapter, so the listener and the
 * data can be set in either order.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.config.CountryListData;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GSRecycleDropDownWindow extends FrameLayout {

    private GSRecycleDropDownItemSelectListener recycleItemSelectListener;
    private final RecyclerView ryContentView;
    private RecycleDropAdapter recycleDropAdapter;
    /**
     * Shared with the adapter by reference; setData clears and refills it so that reference stays
     * valid.
     */
    private List<CountryListData.CountryData> dataList = new ArrayList<>();
    private final Context mContext;

    public GSRecycleDropDownWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //填充布局
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_recycle_popupwindow"), null);
        // Inflating with no root leaves the view without layout params, so match-parent params
        // make it fill this frame.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        //设置布局
        this.addView(view);
        //获取区号列表
        ryContentView = view.findViewById(ResourceUtil.getId(context, "gs_id_ry_tel_list"));
        // Builds the adapter and layout manager at once, so later setData calls only refresh it.
        setData(new ArrayList<>());
    }

    public void setListItemSelectListener(GSRecycleDropDownItemSelectListener listItemSelectListener) {
        // Kept in the field too, so setData can pass it on when it creates the adapter.
        this.recycleItemSelectListener = listItemSelectListener;
        // Once the constructor has run the adapter exists, so the new listener reaches rows that
        // are already bound.
        if (recycleDropAdapter != null) {
            recycleDropAdapter.setListener(this.recycleItemSelectListener);
        }
    }

    public void setData(final List<CountryListData.CountryData> data) {
        this.dataList.clear();
        this.dataList.addAll(data);
        // The first call creates the adapter, hands it the current listener and attaches it with a
        // linear layout manager; later calls just notify it.
        if (recycleDropAdapter == null) {
            recycleDropAdapter = new RecycleDropAdapter(mContext, this.dataList);
            recycleDropAdapter.setListener(this.recycleItemSelectListener);
            ryContentView.setLayoutManager(new LinearLayoutManager(getContext()));
            ryContentView.setAdapter(recycleDropAdapter);
        } else {
            recycleDropAdapter.notifyDataSetChanged();
        }
    }

    public static class RecycleDropViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemCodeText;
        private final TextView itemNameText;
        private final LinearLayout itemNameRoot;

        public RecycleDropViewHolder(View view) {
            super(view);
            // Views are found by resource name through the application context from GameModel.
            this.itemCodeText = view.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_code"));
            this.itemNameText = view.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_name"));
            this.itemNameRoot = view.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_root"));
        }
    }

    public static class RecycleDropAdapter extends RecyclerView.Adapter<RecycleDropViewHolder> {

        private final List<CountryListData.CountryData> mDataList;
        private GSRecycleDropDownItemSelectListener mListener;
        private final Context mContext;

        public RecycleDropAdapter(Context context, List<CountryListData.CountryData> dataList) {
            mDataList = dataList;
            mContext = context;
        }

        public void setListener(GSRecycleDropDownItemSelectListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public RecycleDropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the item layout keeps its own
            // params and the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "layout_recycle_popupwindow_item"), parent, false);
            return new RecycleDropViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleDropViewHolder holder, int position) {
            // The entry is captured so the click reports the data bound at this position.
            final CountryListData.CountryData data = mDataList.get(position);
            holder.itemCodeText.setText(data.getCountryCodeWithString());
            holder.itemNameText.setText(data.getCountryName());
            // The click target is the row's root container, not the two text views.
            holder.itemNameRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null until setListItemSelectListener is called; taps are
                    // ignored until then.
                    if (mListener != null) {
                        mListener.onItemSelect(data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Receives the whole country entry that was tapped.
     */
    public interface GSRecycleDropDownItemSelectListener {
        void onItemSelect(CountryListData.CountryData data);
    }
}
