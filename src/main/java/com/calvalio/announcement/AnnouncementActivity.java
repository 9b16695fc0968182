/*
 * Shows a dialog-style pager of the announcements handed over in the intent bundle, and lets the
 * player dismiss it or opt out of seeing those notices again. onCreate pulls the serialized model,
 * and initView binds the views, builds the fragment pager adapter and links the dot indicator.
 * onClick handles the close button, the opt-out toggle and taps on the outer container. The toggle
 * writes a per-notice flag into the same shared preferences AnnouncementServiceImpl consults
 * through needShow, and every exit goes through finish, which notifies AnnouncementService.
 */
package com.calvalio.announcement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.ParentRequestInterface;
import com.calvalio.announcement.view.indicator.CircleIndicator;
import com.calvalio.announcement.view.viewpager.AnnouncementPagerAdapter;
import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;

import java.util.List;

public class AnnouncementActivity extends FragmentActivity implements ParentRequestInterface, View.OnClickListener {

    private static final String TAG = "AnnouncementActivity";

    /**
     * Disables the transition animation when starting and finishing
     */

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0 for both animations suppresses the transition; this override runs only when
        // this activity itself starts another one, so the page-view event below fires once per
        // launch made from here.
        overridePendingTransition(0, 0);
        // 埋点： 游戏内公告弹窗界面展示
        OperationsTrackDataApi.pageViewEvent("notice", "0");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // Reached on every exit, including the early finish calls in onCreate when the bundle or
        // model is missing, so the waiting caller is released even when nothing was shown.
        AnnouncementService.INSTANCE.handlingContractsCallback();

    }

    private AnnouncementResModel showModel;

    private List<AnnouncementResModel.AnnouncementDetailData> showDataList;

    private AnnouncementViewPager viewPager;

    private TextView noMoreShow;
    private ImageView close;
    private CircleIndicator indicator;

    private RelativeLayout announcementLayout;

    private AnnouncementPagerAdapter pagerAdapter;

    private boolean isLogin = true;

    /**
     * Holds the opt-out toggle state; because it survives initView reruns on configuration
     * changes, onConfigurationChanged can restore the checked icon from it.
     */
    private boolean noMoreShowSelect;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("announcementData");
        if (bundle != null) {
            // The key matches the one AnnouncementServiceImpl uses when it builds the bundle; a
            // missing model ends the activity at once.
            showModel = (AnnouncementResModel) bundle.getSerializable("announcementBundle");
            if (showModel == null) {
                finish();
                return;
            }
            // When launched by AnnouncementServiceImpl this list is already filtered to notices
            // that passed needShow, at most show_limit_num of them, or one when that limit is
            // below one.
            showDataList = showModel.data.notices;

            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        // Also rerun from onConfigurationChanged, so each call re-inflates the layout, rebinds the
        // listeners and creates a new adapter from the same showDataList; any view state not kept
        // in fields goes back to the layout defaults.
        setContentView(ResourceUtil.getLayoutId(AnnouncementActivity.this, "gsc_activity_announcement"));

        // 1、 在activity中获取id
        announcementLayout = findViewById(ResourceUtil.getId(AnnouncementActivity.this, "rl_gsc_announcement_container"));
        viewPager = findViewById(ResourceUtil.getId(AnnouncementActivity.this, "vp_gs_announcement"));
        indicator = findViewById(ResourceUtil.getId(AnnouncementActivity.this, "indicator_gs_view"));
        close = findViewById(ResourceUtil.getId(AnnouncementActivity.this, "iv_gs_announcement_close"));
        noMoreShow = findViewById(ResourceUtil.getId(AnnouncementActivity.this, "tv_gs_announcement_no_more_show"));

        // 2、 给控件添加点击事件并实现接口
        close.setOnClickListener(this);
        noMoreShow.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);

        // 3 获取公告展示记录
        sp = AnnouncementShowRecord.getSharedPreference(getApplicationContext());

        pagerAdapter = new AnnouncementPagerAdapter(getApplicationContext(), getSupportFragmentManager(), showDataList, showModel.request_id);
        announcementLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        // 配置色值变更，选中 indicator 图标颜色
        if (FeatureFlagsManager.getInstance().getMainParseColor() != 0) {
            // A zero main color skips this and leaves the default tint; any exception from parsing
            // or tinting is only printed, so a bad configured color does not stop the dialog from
            // showing.
            try {
                indicator.tintIndicator(FeatureFlagsManager.getInstance().getMainParseColor(), Color.parseColor("#FFDFDFDF"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "on configuration changed");
        // Since the configuration change is delivered here, the activity is not recreated;
        // initView rebuilds the views in their unchecked default, so the checked icon is reapplied
        // only when noMoreShowSelect is true.
        initView();
        if (noMoreShowSelect) {
            Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_selected"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noMoreShow.setCompoundDrawables(drawable, null, null, null);
            FeatureFlagsManager.getInstance().updateTvLeftDrawable(noMoreShow, "announcementSelectIcon");

        }
    }

    /**
     * 控制是否AnnouncementViewPager是否可滑动
     *
     * @param enable
     */
    @Override
    public void setViewPagerStatus(Boolean enable) {
        // Called by pages through ParentRequestInterface; passing false stops swiping between
        // notices until a page passes true again.
        viewPager.setPagingEnabled(enable);
    }

    /**
     * 4 给控件实现onClick事件
     */
    @Override
    public void onClick(View v) {
        // Close records the opt-out state the player left the dialog in, both in the announcement
        // tracker and as no_longer 1 (selected) or 2 (not selected), before finishing.
        if (v.getId() == close.getId()) {
            if (noMoreShowSelect) {
                AnnouncementDataTracker.trackData("close_click", "1",
                        showModel, "close_check_selected");
            } else {
                AnnouncementDataTracker.trackData("close_click", "1",
                        showModel, "close_check_unselect");
            }
            OperationsTrackDataApi.clickEvent("notice", "close",
                    OperationsTrackDataApi.createStringHashMap("no_longer", noMoreShowSelect ? "1" : "2"));
            finish();
        } else if (v.getId() == noMoreShow.getId()) {
            // Selecting stores true for every shown notice_id and reports result 1, while
            // deselecting stores false for the same ids and reports 0, so the saved flags match
            // the checkbox after each tap.
            if (!noMoreShowSelect) {
                noMoreShowSelect = true;
                Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_selected"));
                if (showDataList != null && showDataList.size() != 0) {
                    for (int i = 0; i < showDataList.size(); i++) {
                        // Example: with notices a and b on screen, one tap writes the flag for a
                        // and then for b; a second tap rewrites both as false.
                        AnnouncementShowRecord.setNoMoreShow(sp, showDataList.get(i).notice_id, true);
                    }
                }
                AnnouncementDataTracker.trackData("display_click", "1",
                        showModel, "nolongerdisplay_selected");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                noMoreShow.setCompoundDrawables(drawable, null, null, null);
                // Only the selected icon goes through the feature-flag override; the unselected
                // branch keeps the bundled drawable.
                FeatureFlagsManager.getInstance().updateTvLeftDrawable(noMoreShow, "announcementSelectIcon");
            } else {

                noMoreShowSelect = false;

                Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_unselected"));

                if (showDataList != null && showDataList.size() != 0) {
                    for (int i = 0; i < showDataList.size(); i++) {
                        AnnouncementShowRecord.setNoMoreShow(sp, showDataList.get(i).notice_id, false);
                    }
                }
                AnnouncementDataTracker.trackData("display_click", "0",
                        showModel, "nolongerdisplay_unselect");

                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                noMoreShow.setCompoundDrawables(drawable, null, null, null);
            }
        } else if (v.getId() == announcementLayout.getId()) {
            // Taps on the outer container dismiss the dialog without the close-button tracking
            // events.
            finish();
        }
    }

}
