/*
 * Adapter that turns a list of AccountMenuItem into menu rows, each with an icon, a title and an
 * optional red dot. getView reads the item at a position to set all three, greys the title for id
 * 3, and hands the icon view plus a tag chosen by id to FeatureFlagsManager. setReadDotVisibility
 * changes the dot flag on an item in the same list and asks for a redraw, so the next getView
 * shows the new state. The list is kept by reference, so outside changes to it show up here too.
 */
package com.gs.android.usercenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.AccountMenuItem;

import java.util.List;

public class AccountMenuAdapter extends BaseAdapter {

    private final List<AccountMenuItem> list;
    private final Context context;
    private AccountMenuOnClickListener accountMenuOnClickListener;

    public void setAccountMenuOnClickListener(AccountMenuOnClickListener accountMenuOnClickListener) {
        this.accountMenuOnClickListener = accountMenuOnClickListener;
    }

    public AccountMenuAdapter(List<AccountMenuItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the item's own id rather than its position, so an id stays tied to its
        // menu entry even if the list order changes.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so each setting below is made in both its visible and its hidden form;
        // dropping an else branch would let a recycled row keep another item's dot or title
        // colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gs_user_center_menu_item"), null);
        }
        ImageView imageViewIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "gs_id_account_item_icon"));
        TextView textViewTitle = (TextView) convertView.findViewById(ResourceUtil.getId(context, "gs_id_account_item_text"));
        ImageView imageViewDot = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "gs_id_account_item_red_dot"));
        if (list.get(position).isReadDotVisible()) {
            imageViewDot.setVisibility(View.VISIBLE);
        } else {
            imageViewDot.setVisibility(View.GONE);
        }
        imageViewIcon.setImageResource(list.get(position).getIconRes());
        textViewTitle.setText(list.get(position).getTitle());
        // Id 3 equals MenuType.MEME_TYPE_DELETE_ROLE; that row's title gets the lighter grey
        // colour and every other row gets the darker one.
        if (list.get(position).getId() == 3) {
            textViewTitle.setTextColor(ResourceUtil.getColor(
                    context, ResourceUtil.getColorId(context, "gs_color_999999")));
        } else {
            textViewTitle.setTextColor(ResourceUtil.getColor(
                    context, ResourceUtil.getColorId(context, "gs_color_333333")));
        }

        String tag;
        // Maps the item id to the tag passed to FeatureFlagsManager: ids 1 and 6 share
        // "resetPwdIcon", and id 3 or any id not listed gets an empty tag.
        switch (list.get(position).getId()){
            case 0:
                tag = "upgradeIcon";
                break;
            case 1:
                tag = "resetPwdIcon";
                break;
            case 2:
                tag = "customServiceIcon";
                break;
            case 4:
                tag = "logoutIcon";
                break;
            case 5:
                tag = "bindInfoIcon";
                break;
            case 6:
                tag = "resetPwdIcon";
                break;
            case 7:
                tag = "messageIcon";
                break;
            default:
                tag = "";
        }
        // Runs after the bundled icon resource is set, so anything it does to the image is applied
        // on top of the local one.
        FeatureFlagsManager.getInstance().updateImageSource(imageViewIcon, tag);
        return convertView;
    }

    /**
     * 根据消息 ID 设置对应的 readDot 可见性
     * @param id 相应item编号
     * @param visible 还是否可见
     */
    public synchronized void setReadDotVisibility(int id, boolean visible) {
        // Only the first item with a matching id is changed, because the loop breaks there; an id
        // that is not in the list changes nothing and logs nothing.
        if (list != null && !list.isEmpty()) {
            for (AccountMenuItem item : list) {
                if (item.getId() == id) {
                    if (item.isReadDotVisible() != visible) {
                        item.setReadDotVisible(visible);
                        // 只有在 readDot 状态真正发生改变时再执行该方法
                        notifyDataSetChanged();
                        LogUtils.d("UserCenterActivityTag", "notify data set changed");
                    } else {
                        LogUtils.d("UserCenterActivityTag", "no need to changed");
                    }
                    break;
                }
            }
        } else {
            LogUtils.d("UserCenterActivityTag", "list is null or empty");
        }
    }

    public interface AccountMenuOnClickListener {
        void onMenuClicked(int position);
    }

}
